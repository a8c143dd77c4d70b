// Replacement server (see RailServer): the enquiry endpoints: trains between stations, seat availability, fares, cancelled / rescheduled trains, feedback, train-data updates, each answer computed from RailData and the request.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import org.json.JSONArray;
import org.json.JSONObject;

final class EnquiryApi {
    static final String API = "https://api.indianrails.in/v1/enquiry/";
    /** link_search_train must not name api.indianrails.in: that host switches the screens to a fixed 8-fare layout. */
    static final String RAILAPI = "https://www.railapi.example/v1/enquiry/";
    static final String EXCEPTIONS = "https://enquiry.indianrail.gov.in/xyzabc/";
    /** Feedback messages received by feedback.php (title, name, email, message, received), oldest first. */
    static final List<JSONObject> feedback = new CopyOnWriteArrayList<>();

    /** Sets the served config's links and flags for these endpoints (overriding RailServer's defaults). */
    static void links(JSONObject c) throws Exception {
        // Trains between stations (Trainresult, SeatQueryResult, FareEnquiryResult): flag 1 = GET link_search_train
        // ?fromStation&toStation; Trainresult first asks train_igo_AvlNow for each train's availability.
        c.put("flag_train_btwn_search", 1).put("link_search_train", RAILAPI + "trains").put("train_igo_AvlNow", API + "avlnow");
        // Seat availability pages (SeatAvailFragment) and fare breakdowns (FareFragment posts to link_sa_mmt);
        // link_fare only has to differ from the default, which would make FareFragment wait on Firebase first.
        c.put("link_seat_avail", API + "seat").put("link_sa_mmt", API + "fare").put("link_fare", API + "fare");
        // Exception lists (web pages): CancelledTrainsFragment and TrainRescheduled load fixed URLs on the same paths.
        c.put("link_cancelled", EXCEPTIONS + "CancelledTrains").put("link_partially", EXCEPTIONS + "PartiallyCancelledTrains")
                .put("link_reshedule", EXCEPTIONS + "RescheduledTrains");
    }

    /** The answer to a request, or null when the request is not one of these endpoints. */
    static String route(String host, String path, Map<String, String> q, String body) throws Exception {
        switch (path) {
            case "/v1/enquiry/trains": return out(Between.trainData(q.get("fromStation"), q.get("toStation"), false));
            case "/v1/enquiry/avlnow": return out(Seats.avlNow(q.get("originCode"), q.get("destinationCode"), q.get("travelDate")));
            case "/v1/enquiry/seat":
                return out(Seats.dayList(q.get("trainNo"), q.get("source"), q.get("destination"), q.get("class"), q.get("quota"), q.get("doj")));
            case "/v1/enquiry/fare": return out(Fares.mmt(body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject(q)));
            case "/xyzabc/CancelledTrains": return Exceptions.page(0, q.get("date"));
            case "/xyzabc/PartiallyCancelledTrains": return Exceptions.page(1, q.get("date"));
            case "/xyzabc/RescheduledTrains": return Exceptions.page(2, q.get("date"));
            case "/indian-railways-api/feedback.php": return out(Feedback.receive(body, q));
            default:
        }
        if (host.equals("sanewfindtrains1.appspot.com") && path.equals("/api/findtrains"))
            return out(Between.trainData(q.get("fromStation"), q.get("toStation"), true));
        if (host.equals("api.indianrails.in") && path.equals("/fare")) return out(Fares.detail(q));
        if (host.equals("api.confirmtkt.com") && path.matches("/api/trains/[^/]+/availability"))
            return out(Seats.current(path.split("/")[3], q));
        if (host.equals("updates.example") && path.equals("/trains/update.json"))
            return out(new JSONObject().put("train_verison", Update.version()));
        if (host.equals("downloads.example") && path.equals("/trains/trains.zip")) return Update.zip();
        return null;
    }

    /** An answer without the keys the tests asked to leave out (RailServer.omitted), at any depth. */
    static String out(JSONObject o) {
        if (!RailServer.omitted.isEmpty()) strip(o);
        return o.toString();
    }

    static void strip(Object o) {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (String k : RailServer.omitted) j.remove(k);
            for (String k : new ArrayList<>(j.keySet())) strip(j.opt(k));
        } else if (o instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) o).length(); i++) strip(((JSONArray) o).opt(i));
        }
    }

    static JSONObject error(String msg) throws Exception {
        return new JSONObject().put("error", msg);
    }

    /** A station code from what the screens send: "NDLS", "New Delhi - NDLS", "New Delhi (NDLS)" or a station name. */
    static String code(String s) {
        if (s == null) return "";
        s = s.trim();
        int a = s.indexOf('('), b = s.indexOf(')');
        if (a >= 0 && b > a) s = s.substring(a + 1, b).trim();
        if (RailData.stations.containsKey(s.toUpperCase())) return s.toUpperCase();
        for (String part : s.split("-")) if (RailData.stations.containsKey(part.trim().toUpperCase())) return part.trim().toUpperCase();
        for (RailData.Station st : RailData.stations.values()) if (st.name.equalsIgnoreCase(s)) return st.code;
        return s.toUpperCase();
    }

    static RailData.Train train(String number) {
        return number == null ? null : RailData.trains.get(number.replaceAll("[^0-9A-Za-z]", ""));
    }

    static LocalDate date(String s, String... patterns) {
        if (s == null) return null;
        for (String p : patterns) {
            try {
                return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(p));
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    static final String[] ORDER = {"1A", "2A", "3A", "CC", "FC", "SL", "2S", "3E"};
    /** Class flag order of the findtrains service read by FindTrainresult. */
    static final String[] ORDER_FIND = {"1A", "2A", "3A", "3E", "CC", "SL", "FC", "2S"};

    /** A train's journey between two of its stops. Times are minutes from midnight of the day it leaves its origin. */
    static final class Leg {
        final RailData.Train t;
        final RailData.Stop a, b;
        final int km, dep, arr, boardOffset;

        Leg(RailData.Train t, RailData.Stop a, RailData.Stop b) {
            this.t = t;
            this.a = a;
            this.b = b;
            km = b.km - a.km;
            int d = minutes(a.day, a.departure);
            if (!a.arrival.isEmpty() && d < minutes(a.day, a.arrival)) d += 1440;
            dep = d;
            arr = minutes(b.day, b.arrival.isEmpty() ? b.departure : b.arrival);
            boardOffset = dep / 1440;
        }

        static int minutes(int day, String hm) {
            return (day - 1) * 1440 + Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3, 5));
        }

        static Leg of(RailData.Train t, String from, String to) {
            if (t == null) return null;
            RailData.Stop a = t.stop(code(from)), b = t.stop(code(to));
            return a == null || b == null || t.stops.indexOf(a) >= t.stops.indexOf(b) ? null : new Leg(t, a, b);
        }

        /** The day the train leaves its origin for a boarding date. */
        LocalDate start(LocalDate board) {
            return board.minusDays(boardOffset);
        }

        boolean runs(LocalDate board) {
            return t.runsOn(start(board).getDayOfWeek().getValue());
        }

        /** The days it leaves the boarding station, Monday first, "1" or "0" each. */
        String days() {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < 7; i++) s.append(t.runsOn(Math.floorMod(i - boardOffset, 7) + 1) ? '1' : '0');
            return s.toString();
        }

        String depTime() {
            return a.departure;
        }

        String arrTime() {
            return b.arrival.isEmpty() ? b.departure : b.arrival;
        }

        String duration() {
            return String.format("%02d.%02d", (arr - dep) / 60, (arr - dep) % 60);
        }

        int speed() {
            return arr > dep ? km * 60 / (arr - dep) : 0;
        }

        LocalDateTime departure(LocalDate board) {
            return board.atTime(LocalTime.of(dep % 1440 / 60, dep % 60));
        }

        /** The next boarding date on or after d when the train runs (d itself if it never does). */
        LocalDate next(LocalDate d) {
            for (int i = 0; i < 7; i++) if (runs(d.plusDays(i))) return d.plusDays(i);
            return d;
        }
    }

    /** Trains between two stations: link_search_train (Trainresult, SeatQueryResult, FareEnquiryResult) and the findtrains service (FindTrainresult). */
    static final class Between {
        static List<Leg> legs(String from, String to) {
            List<Leg> out = new ArrayList<>();
            for (RailData.Train t : RailData.between(code(from), code(to))) out.add(Leg.of(t, from, to));
            out.sort((x, y) -> Integer.compare(x.dep % 1440, y.dep % 1440));
            return out;
        }

        /** {"trainData":[...]} with the boarding and alighting stations as origin/destination. In the findtrains shape the
         *  class flags follow ORDER_FIND and fares are 8 entries in ORDER ("0" for a class the train lacks);
         *  otherwise flags follow ORDER and there is one fare per flagged class. */
        static JSONObject trainData(String from, String to, boolean find) throws Exception {
            String f = code(from), t = code(to);
            if (!RailData.stations.containsKey(f) || !RailData.stations.containsKey(t))
                return error("Invalid station code " + (RailData.stations.containsKey(f) ? to : from));
            if (f.equals(t)) return error("Source and destination are the same");
            JSONArray list = new JSONArray();
            for (Leg l : legs(f, t)) {
                StringBuilder flags = new StringBuilder();
                for (String c : find ? ORDER_FIND : ORDER) flags.append(l.t.classes.contains(c) ? '1' : '0');
                JSONArray fares = new JSONArray();
                for (String c : ORDER) {
                    if (l.t.classes.contains(c)) fares.put(String.valueOf(RailData.fare(c, l.km)));
                    else if (find) fares.put("0");
                }
                list.put(new JSONObject().put("trainNumber", l.t.number).put("trainName", l.t.name)
                        .put("departureTime", l.depTime()).put("arrivalTime", l.arrTime()).put("duration", l.duration())
                        .put("originStation", l.a.station.name + " (" + l.a.station.code + ")")
                        .put("destinationStation", l.b.station.name + " (" + l.b.station.code + ")")
                        .put("daysOfWeek", l.days()).put("classes", flags.toString()).put("distance", String.valueOf(l.km))
                        .put("trainType", l.t.type).put("avgSpeed", String.valueOf(l.speed()))
                        .put("pantry", l.t.coaches.contains("PC") ? "1" : "0").put("fares", fares));
            }
            return new JSONObject().put("trainData", list);
        }
    }

    /** Seat availability: seats of the class and quota less the bookings, which grow as the date nears. */
    static final class Seats {
        static final Map<String, String> COACH = Map.of("1A", "H", "2A", "A", "3A", "B", "3E", "M", "SL", "S", "CC", "C", "EC", "E", "2S", "D", "FC", "F");
        static final Map<String, Integer> BERTHS = Map.of("1A", 24, "2A", 48, "3A", 64, "3E", 72, "SL", 72, "CC", 78, "EC", 56, "2S", 108, "FC", 26);
        static final Map<String, Double> SHARE = Map.of("GN", 0.70, "TQ", 0.15, "CK", 0.15, "PT", 0.05, "LD", 0.02, "SS", 0.04, "HP", 0.01, "DF", 0.01, "FT", 0.01);
        static final Map<String, Double> DEMAND = Map.of("1A", 0.85, "2A", 1.0, "3A", 1.15, "3E", 1.0, "SL", 1.2, "CC", 1.05, "EC", 0.9, "2S", 1.1, "FC", 0.9);

        enum Kind { AVAILABLE, RAC, WL, REGRET, NOT_AVAILABLE, NOT_RUNNING, CANCELLED, DEPARTED }

        static final class Avl {
            Kind kind;
            int n, pct;
            String quota;

            Avl(Kind kind, int n, int pct, String quota) {
                this.kind = kind;
                this.n = n;
                this.pct = pct;
                this.quota = quota;
            }

            /** "AVAILABLE 42", "RAC 5", "GNWL 12" ..., with no "-" (Trainresult splits its rows on "-") unless irctc: "AVAILABLE-0042". */
            String text(boolean irctc) {
                switch (kind) {
                    case AVAILABLE: return irctc ? String.format("AVAILABLE-%04d", n) : "AVAILABLE " + n;
                    case RAC: return "RAC " + n;
                    case WL: return (quota.equals("CK") ? "TQ" : quota) + "WL " + n;
                    case REGRET: return "REGRET/WL";
                    case NOT_RUNNING: return "TRAIN NOT RUNNING";
                    case CANCELLED: return "TRAIN CANCELLED";
                    case DEPARTED: return "TRAIN DEPARTED";
                    default: return "NOT AVAILABLE";
                }
            }
        }

        /** Seats of a class on the train: its coaches (by code letter) times the berths a coach has; one coach if none is listed. */
        static int capacity(RailData.Train t, String cls) {
            String p = COACH.get(cls);
            int n = 0;
            for (String c : t.coaches) if (p != null && c.matches(p + "\\d+")) n++;
            return Math.max(1, n) * BERTHS.getOrDefault(cls, 72);
        }

        static Avl of(Leg l, String cls, String quota, LocalDate board) {
            quota = quota == null || quota.isBlank() || quota.equalsIgnoreCase("null") ? "GN" : quota.trim().toUpperCase();
            if (!l.t.classes.contains(cls)) return new Avl(Kind.NOT_AVAILABLE, 0, 0, quota);
            if (!l.runs(board)) return new Avl(Kind.NOT_RUNNING, 0, 0, quota);
            if (Exceptions.picks(l.start(board)).get(0).contains(l.t)) return new Avl(Kind.CANCELLED, 0, 0, quota);
            LocalDateTime now = LocalDateTime.now();
            if (l.departure(board).isBefore(now)) return new Avl(Kind.DEPARTED, 0, 0, quota);
            long ahead = ChronoUnit.DAYS.between(now.toLocalDate(), board);
            LocalDate start = l.start(board);
            int seats = Math.max(2, (int) Math.round(capacity(l.t, cls) * SHARE.getOrDefault(quota, 0.05)));
            // Seats booked come from a formula over the class's share of seats, days ahead and
            // noise seeded by train, class, quota and run date, plus the data set's own PNRs, not
            // from actual reservations.
            Random r = new Random(Objects.hash(l.t.number, cls, quota, start.toEpochDay()));
            DayOfWeek dow = start.getDayOfWeek();
            double rush = dow == DayOfWeek.FRIDAY || dow == DayOfWeek.SUNDAY ? 1.1 : 1.0;
            double part = 0.6 + 0.4 * l.km / Math.max(1, l.t.stops.get(l.t.stops.size() - 1).km);
            double demand = seats * DEMAND.getOrDefault(cls, 1.0) * rush * part
                    * (0.45 + 0.95 * Math.exp(-ahead / 20.0) + (r.nextDouble() - 0.5) * 0.5);
            int booked = (int) Math.round(demand) + booked(l.t, cls, start);
            if (booked < seats) return new Avl(Kind.AVAILABLE, seats - booked, 100, quota);
            int over = booked - seats;
            int rac = List.of("SL", "3A", "2A", "3E").contains(cls) ? Math.max(2, seats / 10) : 0;
            // The cancellations still to come: more with more days left.
            double cancel = seats * 0.08 * (0.3 + Math.min(ahead, 30) / 30.0) + 1;
            if (over < rac) return new Avl(Kind.RAC, over + 1, Math.min(98, 90 + (int) cancel), quota);
            int wl = over - rac + 1;
            if (wl > 5 * seats + 50) return new Avl(Kind.REGRET, 0, 0, quota);
            int pct = (int) Math.round(100 * cancel / (cancel + wl));
            return new Avl(Kind.WL, wl, Math.max(3, Math.min(95, pct)), quota);
        }

        /** Passengers of the data set's bookings (PNRs) on the same run and class. */
        static int booked(RailData.Train t, String cls, LocalDate start) {
            int n = 0;
            for (Bookings.Booking b : Bookings.byPnr.values()) {
                Leg l = b.train.equals(t.number) && b.cls.equals(cls) ? Leg.of(t, b.from, b.to) : null;
                if (l != null && l.start(LocalDate.now().plusDays(b.offset)).equals(start)) n += b.passengers.size();
            }
            return n;
        }

        /** Trainresult (train_igo_AvlNow): {"data":{"<train>":{"<CLASS>|GN":{"a":status,"p":percent}}}} for the trains between. */
        static JSONObject avlNow(String from, String to, String travelDate) throws Exception {
            LocalDate d = date(travelDate, "ddMMyyyy", "dd-MM-yyyy", "yyyy-MM-dd");
            if (d == null) return error("Invalid travel date " + travelDate);
            JSONObject data = new JSONObject();
            for (Leg l : Between.legs(from, to)) {
                JSONObject tr = new JSONObject();
                for (String c : l.t.classes) {
                    Avl a = of(l, c, "GN", d);
                    int p = a.kind == Kind.RAC || a.kind == Kind.WL ? a.pct : 0;
                    tr.put(c + "|GN", new JSONObject().put("a", a.text(false)).put("p", String.valueOf(p)));
                }
                data.put(l.t.number, tr);
            }
            return new JSONObject().put("data", data);
        }

        static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d-M-yyyy");

        /** SeatAvailFragment (link_seat_avail): the next six dates the train runs from doj (yyyyMMdd), each with its status. */
        static JSONObject dayList(String train, String from, String to, String cls, String quota, String doj) throws Exception {
            RailData.Train t = train(train);
            if (t == null) return error("Train " + train + " not found");
            Leg l = Leg.of(t, from, to);
            if (l == null) return error("Train " + t.number + " does not run from " + from + " to " + to);
            LocalDate d = date(doj, "yyyyMMdd", "dd-MM-yyyy", "yyyy-MM-dd");
            if (d == null) return error("Invalid journey date " + doj);
            cls = cls == null ? "" : cls.trim().toUpperCase();
            if (!t.classes.contains(cls)) return error("Class " + cls + " not available on train " + t.number).put("avlDayList", new JSONArray());
            JSONArray days = new JSONArray();
            for (LocalDate x = l.next(d); days.length() < 6; x = l.next(x.plusDays(1))) {
                days.put(new JSONObject().put("availablityDate", x.format(DMY)).put("availablityStatus", of(l, cls, quota, x).text(true)));
            }
            return new JSONObject().put("trainNo", t.number).put("classCode", cls).put("quota", quota).put("avlDayList", days);
        }

        /** CurrentSeatQueryResult (api.confirmtkt.com/api/trains/N/availability?source&destination&doj=d-M-yyyy&travelclass&quota). */
        static JSONObject current(String train, Map<String, String> q) throws Exception {
            RailData.Train t = train(train);
            if (t == null) return error("Train " + train + " not found");
            Leg l = Leg.of(t, q.get("source"), q.get("destination"));
            if (l == null) return error("Train " + t.number + " does not run from " + q.get("source") + " to " + q.get("destination"));
            LocalDate d = date(q.get("doj"), "d-M-yyyy", "dd-MM-yyyy", "yyyyMMdd");
            if (d == null) return error("Invalid journey date " + q.get("doj"));
            String cls = String.valueOf(q.get("travelclass")).trim().toUpperCase();
            Avl a = of(l, cls, q.get("quota"), d);
            String chance;
            switch (a.kind) {
                case AVAILABLE: chance = "Confirm"; break;
                case RAC: case WL: chance = a.pct >= 90 ? "Confirm" : a.pct >= 50 ? "Probable" : "No Chance"; break;
                case REGRET: chance = "No Chance"; break;
                case NOT_RUNNING: chance = "Train not running"; break;
                case CANCELLED: chance = "Train cancelled"; break;
                case DEPARTED: chance = "Departed"; break;
                default: chance = "Not Available";
            }
            return new JSONObject().put("TrainNo", t.number).put("Doj", d.format(DMY)).put("TravelClass", cls).put("Quota", a.quota)
                    .put("CurrentStatus", a.text(true)).put("ConfirmTktStatus", chance)
                    .put("Prediction", a.kind == Kind.AVAILABLE || a.kind == Kind.RAC || a.kind == Kind.WL ? a.pct + "%" : "-");
        }
    }

    /** Fares: each class's fare over the leg (RailData.fare) split into the charges the screens list. */
    static final class Fares {
        static final Map<String, Integer> RESERVATION = Map.of("1A", 60, "2A", 50, "3A", 40, "3E", 40, "CC", 40, "EC", 60, "FC", 50, "SL", 20, "2S", 15);
        static final Map<String, Integer> SUPERFAST = Map.of("1A", 75, "2A", 45, "3A", 45, "3E", 45, "CC", 45, "EC", 75, "FC", 75, "SL", 30, "2S", 15);
        static final Map<String, Integer> CATERING = Map.of("1A", 350, "2A", 300, "3A", 300, "EC", 250, "CC", 200);
        static final Map<String, int[]> TATKAL = Map.of("2S", new int[] {10, 10, 15}, "SL", new int[] {30, 100, 200}, "CC", new int[] {30, 125, 225},
                "3A", new int[] {30, 300, 400}, "3E", new int[] {30, 300, 400}, "2A", new int[] {30, 400, 500}, "EC", new int[] {30, 400, 500},
                "1A", new int[] {30, 400, 500}, "FC", new int[] {30, 400, 500});

        /** Charges (rupees) in display order: baseFare, reservationCharge, superfastCharge, cateringCharge, serviceTax, tatkalFare,
         *  fuelAmount, otherCharge, totalConcession, totalFare. A general quota fare totals RailData.fare(cls, km). */
        static Map<String, Integer> parts(Leg l, String cls, String quota) {
            int total = RailData.fare(cls, l.km);
            quota = quota == null ? "GN" : quota.trim().toUpperCase();
            boolean ac = !cls.equals("SL") && !cls.equals("2S");
            int gst = ac ? (int) Math.round(total - total / 1.05) : 0;
            int res = Math.min(RESERVATION.getOrDefault(cls, 20), total / 10);
            int sf = l.t.number.startsWith("12") || l.t.type.equals("RAJ") || l.t.type.equals("SHT") ? Math.min(SUPERFAST.getOrDefault(cls, 30), total / 10) : 0;
            int cat = l.t.type.equals("RAJ") || l.t.type.equals("SHT") ? Math.min(CATERING.getOrDefault(cls, 0), total / 6) : 0;
            int base = total - gst - res - sf - cat;
            int[] tk = TATKAL.getOrDefault(cls, new int[] {30, 100, 200});
            int tatkal = quota.equals("TQ") || quota.equals("CK") || quota.equals("PT")
                    ? (int) Math.round(Math.max(tk[1], Math.min(tk[2], base * tk[0] / 100.0)) * (quota.equals("PT") ? 1.5 : 1)) : 0;
            int concession = quota.equals("SS") ? (int) Math.round(base * 0.4) : 0;
            Map<String, Integer> m = new LinkedHashMap<>();
            m.put("baseFare", base);
            m.put("reservationCharge", res);
            m.put("superfastCharge", sf);
            m.put("cateringCharge", cat);
            m.put("serviceTax", gst);
            m.put("tatkalFare", tatkal);
            m.put("fuelAmount", 0);
            m.put("otherCharge", 0);
            m.put("totalConcession", concession);
            m.put("totalFare", total + tatkal - concession);
            return m;
        }

        /** FareFragment: POST link_sa_mmt {trainNumber, source, destination, class, quota, doj} -> the charges as top-level keys. */
        static JSONObject mmt(JSONObject req) throws Exception {
            RailData.Train t = train(req.optString("trainNumber"));
            if (t == null) return error("Train " + req.optString("trainNumber") + " not found");
            Leg l = Leg.of(t, req.optString("source"), req.optString("destination"));
            if (l == null) return error("Train " + t.number + " does not run from " + req.optString("source") + " to " + req.optString("destination"));
            String cls = req.optString("class").trim().toUpperCase();
            if (!t.classes.contains(cls)) return error("Class " + cls + " not available on train " + t.number);
            JSONObject o = new JSONObject().put("trainNumber", t.number).put("class", cls).put("quota", req.optString("quota", "GN"))
                    .put("distance", String.valueOf(l.km));
            for (Map.Entry<String, Integer> e : parts(l, cls, req.optString("quota", "GN")).entrySet()) o.put(e.getKey(), String.valueOf(e.getValue()));
            return o;
        }

        static final String[][] ROWS = {{"baseFare", "Base Fare"}, {"reservationCharge", "Reservation Charge"}, {"superfastCharge", "Superfast Charge"},
            {"cateringCharge", "Catering Charge"}, {"tatkalFare", "Tatkal Charge"}, {"fuelAmount", "Fuel Amount"}, {"otherCharge", "Other Charge"},
            {null, "Dynamic Fare"}, {"serviceTax", "GST"}, {null, "Travel Insurance"}, {"totalConcession", "Concession"}, {"totalFare", "Total Fare"}};

        /** TrainFareDetails: GET http://api.indianrails.in/fare?trainNo&dt&sourceStation&destinationStation&class&quota -> 12 fareDetail rows,
         *  or {"error":"message - detail"} (the screen shows the text before the last "-"). dt=ZZ-ZZ-ZZ asks with no date (fares do not
         *  depend on it). */
        static JSONObject detail(Map<String, String> q) throws Exception {
            RailData.Train t = train(q.get("trainNo"));
            if (t == null) return error("Train not found - " + q.get("trainNo"));
            Leg l = Leg.of(t, q.get("sourceStation"), q.get("destinationStation"));
            if (l == null) return error("Train does not run between these stations - " + q.get("sourceStation") + " " + q.get("destinationStation"));
            String cls = String.valueOf(q.get("class")).trim().toUpperCase();
            if (!t.classes.contains(cls)) return error("Class not available on this train - " + cls);
            if (!"ZZ-ZZ-ZZ".equals(q.get("dt")) && date(q.get("dt"), "dd-MM-yyyy", "d-M-yyyy") == null) return error("Invalid journey date - " + q.get("dt"));
            Map<String, Integer> p = parts(l, cls, q.get("quota"));
            JSONArray rows = new JSONArray();
            for (String[] r : ROWS) rows.put(new JSONObject().put("fareType", r[1]).put("fare", String.valueOf(r[0] == null ? 0 : p.get(r[0]))));
            return new JSONObject().put("trainNo", t.number).put("distance", String.valueOf(l.km)).put("fareDetail", rows);
        }
    }

    /** Cancelled, partially cancelled and rescheduled trains of a day: a choice by date among the trains that start that day. */
    static final class Exceptions {
        static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy");
        static final String[] TITLES = {"Fully Cancelled Trains", "Partially Cancelled Trains", "Rescheduled Trains"};

        static String page(int kind, String day) {
            LocalDate d = date(day, "yyyy-MM-dd", "dd-MM-yyyy", "yyyyMMdd");
            if (d == null) d = LocalDate.now();
            List<List<RailData.Train>> picks = picks(d);
            List<RailData.Train> list = picks.get(kind);
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + TITLES[kind] + "</title>"
                    + "<style>body{font-family:sans-serif;margin:8px}table{border-collapse:collapse;width:100%}"
                    + "th,td{border:1px solid #ccc;padding:4px;font-size:13px;text-align:left}th{background:#1a237e;color:#fff}</style></head><body>");
            h.append("<h3>").append(TITLES[kind]).append("</h3><p class=\"date\">Date: ").append(d.format(DAY)).append("</p>");
            h.append("<table class=\"exceptions\" id=\"").append(kind == 0 ? "cancelled" : kind == 1 ? "partially" : "rescheduled").append("\"><tr>");
            String[] head = kind == 0 ? new String[] {"Train No.", "Train Name", "Type", "Start Date", "Source", "Destination"}
                    : kind == 1 ? new String[] {"Train No.", "Train Name", "Type", "Start Date", "Source", "Destination", "Cancelled From", "Cancelled To"}
                    : new String[] {"Train No.", "Train Name", "Type", "Start Date", "Source", "Destination", "Scheduled Departure", "Rescheduled Departure", "Rescheduled By"};
            for (String c : head) h.append("<th>").append(c).append("</th>");
            h.append("</tr>");
            for (RailData.Train t : list) {
                List<RailData.Stop> s = t.stops;
                h.append("<tr class=\"train\"><td>").append(t.number).append("</td><td>").append(t.name).append("</td><td>").append(t.type)
                        .append("</td><td>").append(d.format(DAY)).append("</td><td>").append(stn(s.get(0))).append("</td><td>")
                        .append(stn(s.get(s.size() - 1))).append("</td>");
                // For partial cancellations, the cut-off stop comes from a seed of the date and
                // the train number. For reschedules, the delay (60 to 360 minutes in 15-minute
                // steps) comes from the same seed. Neither comes from any published notice.
                Random tr = new Random(d.toEpochDay() * 31L + t.number.hashCode());
                if (kind == 1) {
                    int k = 1 + tr.nextInt(s.size() - 2);
                    boolean shortTerminated = tr.nextBoolean();
                    h.append("<td>").append(stn(shortTerminated ? s.get(k) : s.get(0))).append("</td><td>")
                            .append(stn(shortTerminated ? s.get(s.size() - 1) : s.get(k))).append("</td>");
                } else if (kind == 2) {
                    int late = 60 + 15 * tr.nextInt(21);
                    LocalDateTime dep = d.atTime(LocalTime.parse(s.get(0).departure)), now = dep.plusMinutes(late);
                    h.append("<td>").append(dep.format(DateTimeFormatter.ofPattern("dd-MMM HH:mm"))).append("</td><td>")
                            .append(now.format(DateTimeFormatter.ofPattern("dd-MMM HH:mm"))).append("</td><td>")
                            .append(String.format("%02d:%02d", late / 60, late % 60)).append(" Hrs</td>");
                }
                h.append("</tr>");
            }
            if (list.isEmpty()) h.append("<tr><td colspan=\"").append(head.length).append("\">No trains</td></tr>");
            return h.append("</table></body></html>").toString();
        }

        /** The day's disjoint picks among the trains starting that day: 1-2 fully cancelled, 1 partially cancelled, 1-2 rescheduled. */
        static List<List<RailData.Train>> picks(LocalDate d) {
            List<RailData.Train> running = new ArrayList<>();
            for (RailData.Train t : RailData.trains.values()) if (t.runsOn(d.getDayOfWeek().getValue())) running.add(t);
            // The cancelled and rescheduled trains are a shuffle of those running that weekday,
            // seeded by the date alone, so the lists change with the date rather than with any
            // real cancellation.
            Random r = new Random(d.toEpochDay() * 7919L);
            Collections.shuffle(running, r);
            int full = Math.min(running.size(), 1 + r.nextInt(2));
            int part = Math.min(running.size() - full, 1);
            int resc = Math.min(running.size() - full - part, 1 + r.nextInt(2));
            return List.of(running.subList(0, full), running.subList(full, full + part), running.subList(full + part, full + part + resc));
        }

        static String stn(RailData.Stop s) {
            return s.station.name + " (" + s.station.code + ")";
        }
    }

    /** feedback.php (Form): a JSON body {title, name, email, message} -> {"error":bool,"message":text}; kept in `feedback`. */
    static final class Feedback {
        static JSONObject receive(String body, Map<String, String> q) throws Exception {
            JSONObject in = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject(q);
            String message = in.optString("message").trim(), email = in.optString("email").trim();
            if (message.isEmpty()) return new JSONObject().put("error", true).put("message", "Please write your message");
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                return new JSONObject().put("error", true).put("message", "Please enter a valid email address");
            feedback.add(new JSONObject().put("title", in.optString("title")).put("name", in.optString("name")).put("email", email)
                    .put("message", message).put("received", LocalDateTime.now().toString()));
            return new JSONObject().put("error", false).put("message", "Message " + feedback.size() + " received. Thank you");
        }
    }

    /** Train-data update (MainActivity.FetchTrainDataTask, TrainTimeUtils.downloadZipFile/unzipFile). */
    static final class Update {
        /** The version: the date (yyyyMMdd) the data set was last changed. */
        static int version() throws Exception {
            LocalDate d = java.time.Instant.ofEpochMilli(Files.getLastModifiedTime(Paths.get(System.getProperty("server.data",
                    "stubs/server/server/rail-data.txt"))).toMillis()).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            return Integer.parseInt(d.format(DateTimeFormatter.BASIC_ISO_DATE));
        }

        /** trains.json: {"train_version", "stations":[...], "trains":[{number, name, type, daysOfWeek, classes, coaches, stops:[...]}]}. */
        static String json() throws Exception {
            JSONArray stations = new JSONArray(), trains = new JSONArray();
            for (RailData.Station s : RailData.stations.values())
                stations.put(new JSONObject().put("code", s.code).put("name", s.name).put("state", s.state).put("lat", s.lat).put("lon", s.lon).put("wifi", s.wifi));
            for (RailData.Train t : RailData.trains.values()) {
                StringBuilder days = new StringBuilder();
                for (int i = 1; i <= 7; i++) days.append(t.runsOn(i) ? '1' : '0');
                JSONArray stops = new JSONArray();
                for (RailData.Stop s : t.stops)
                    stops.put(new JSONObject().put("code", s.station.code).put("name", s.station.name).put("arrival", s.arrival)
                            .put("departure", s.departure).put("day", s.day).put("distance", s.km).put("platform", s.platform));
                trains.put(new JSONObject().put("trainNumber", t.number).put("trainName", t.name).put("trainType", t.type)
                        .put("daysOfWeek", days.toString()).put("classes", new JSONArray(t.classes)).put("coaches", new JSONArray(t.coaches))
                        .put("stops", stops));
            }
            String s = new JSONObject().put("train_version", version()).put("stations", stations).put("trains", trains).toString();
            StringBuilder ascii = new StringBuilder();
            for (char c : s.toCharArray()) ascii.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
            return ascii.toString();
        }

        /** trains.zip holding trains.json, stored uncompressed, padded with trailing spaces until every byte of the archive
         *  (CRC, sizes, offsets) is below 0x80: the server's answers are strings sent as UTF-8, which leaves such bytes unchanged. */
        static String zip() throws Exception {
            String json = json();
            byte[] name = "trains.json".getBytes(StandardCharsets.US_ASCII);
            for (int pad = 0; pad < 1 << 16; pad++) {
                byte[] data = (json + " ".repeat(pad)).getBytes(StandardCharsets.US_ASCII);
                CRC32 crc = new CRC32();
                crc.update(data);
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                int[] local = {0x04034b50, 4, 10, 2, 0, 2, 0, 2, 0, 2, 0x21, 2, (int) crc.getValue(), 4, data.length, 4, data.length, 4, name.length, 2, 0, 2};
                put(o, local);
                o.write(name);
                o.write(data);
                int cd = o.size();
                put(o, new int[] {0x02014b50, 4, 10, 2, 10, 2, 0, 2, 0, 2, 0, 2, 0x21, 2, (int) crc.getValue(), 4, data.length, 4, data.length, 4,
                    name.length, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 4, 0, 4});
                o.write(name);
                int cdSize = o.size() - cd;
                put(o, new int[] {0x06054b50, 4, 0, 2, 0, 2, 1, 2, 1, 2, cdSize, 4, cd, 4, 0, 2});
                byte[] all = o.toByteArray();
                boolean ok = true;
                for (byte b : all) ok &= b >= 0;
                if (ok) return new String(all, StandardCharsets.ISO_8859_1);
            }
            throw new IllegalStateException("no ASCII-safe zip");
        }

        /** Writes (value, width) pairs little-endian. */
        static void put(ByteArrayOutputStream o, int[] pairs) {
            for (int i = 0; i < pairs.length; i += 2)
                for (int b = 0; b < pairs[i + 1]; b++) o.write(pairs[i] >>> (8 * b) & 0xff);
        }
    }
}
