// Replacement server (see RailServer): the train endpoints: PNR, live running status, train details, schedules and routes, train search, station status, platforms and coach positions, each answer computed from RailData and the request.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;

final class TrainApi {
    static final String API = "https://api.indianrails.in/v1/";

    /** Sets the served config's links and flags for these endpoints (overriding RailServer's defaults). */
    static void links(JSONObject c) throws Exception {
        // PNR: PnrStatusResult_new appends the PNR to red_pnr (PNR_flag 2) or to link_pnr2 (PNR_flag 1).
        c.put("red_pnr", API + "pnr/").put("link_pnr2", API + "pnr2/").put("PNR_flag", 2);
        // Live status (LiveStatusResult_expandable): the route first by POST link_mmt_getRoute, else GET
        // link_cnf_getRoute; then the live status of livestatus_exp_new's mode: "2" GET link_cnf_ls (served),
        // "1" POST livestatus_mmt_url, "3" GET live_status_red_url.
        c.put("link_mmt_getRoute", API + "route/mmt").put("link_cnf_getRoute", API + "route/cnf")
                .put("link_cnf_ls", API + "live/cnf").put("livestatus_mmt_url", API + "live/mmt")
                .put("live_status_red_url", API + "live/ix").put("livestatus_exp_new", "2");
        // Live_status_new: GET link_newlivestatus?trainNo= (the runs of the last days, handed to LiveStatusResult).
        c.put("link_newlivestatus", API + "live/runs");
        // Train details and timetables (flag_traindetails "1": link_timetable?trainNum=; else train_igo_details_Info/<no>),
        // platforms (link_platform?trainNum=), online train search (link_train_new_search_igo).
        c.put("flag_traindetails", 1).put("link_timetable", API + "newtrainschedule").put("link_platform", API + "platform")
                .put("train_igo_details_Info", API + "train_igo_details_Info").put("link_train_new_search_igo", API + "search");
        // Live station (StationStatusResult posts to link_ls_mmt) and coach positions (link_coach?trainNum=).
        c.put("link_ls_mmt", API + "station/live").put("link_coach", API + "coach");
    }

    /** The answer to a request, or null when the request is not one of these endpoints. */
    static String route(String host, String path, Map<String, String> q, String body) throws Exception {
        if (host.equals("www.railmitra.com") && path.startsWith("/train-running-status/"))
            return Live.runningPage(path.substring(22).replace("/", ""), q.get("day"));
        if (host.equals("www.indianrail.gov.in") && path.equals("/cgi_bin/inet_trnnum_cgi.cgi")) return Schedule.trainPage(q.get("lccp_trnname"));
        if (host.equals("api.trainschedule.example") && path.equals("/v1/newtrainschedule")) return Schedule.timetable(q.get("trainNum"));
        if (!host.equals("api.indianrails.in")) return null;
        if (path.startsWith("/v1/pnr/")) return Pnr.status(path.substring(8), false);
        if (path.startsWith("/v1/pnr2/")) return Pnr.status(path.substring(9), true);
        if (path.equals("/v1/route/mmt")) return Live.routeMmt(new JSONObject(body.isEmpty() ? "{}" : body).optString("trainNumber"));
        if (path.equals("/v1/route/cnf")) return Live.routeCnf(q.get("trainNo"));
        if (path.equals("/v1/live/cnf")) return Live.cnf(q.get("trainno"), q.get("doj"));
        if (path.equals("/v1/live/runs")) return Live.runs(q.get("trainNo"));
        if (path.equals("/v1/newtrainschedule") || path.equals("/v1/platform")) return Schedule.timetable(q.get("trainNum"));
        if (path.startsWith("/v1/train_igo_details_Info/")) return Schedule.igo(path.substring(27));
        if (path.equals("/v1/search")) return Schedule.search(q.get("nameOrCode"));
        if (path.equals("/v1/station/live")) return Station.live(body, q);
        if (path.equals("/v1/coach")) return Station.coaches(q.get("trainNum"));
        return null;
    }

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A train by number; also found in "Name - 12345" or "12345-Name" forms some screens send. */
    static RailData.Train train(String number) {
        if (number == null) return null;
        RailData.Train t = RailData.trains.get(number.replace("*", "").trim());
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b(\\d{5})\\b").matcher(number);
        return t != null ? t : m.find() ? RailData.trains.get(m.group(1)) : null;
    }

    /** One run of a train: the day it leaves its origin, scheduled times of its stops and a delay model. */
    static final class Run {
        final RailData.Train t;
        final LocalDate start;
        final int[] arrDelay, depDelay;

        Run(RailData.Train t, LocalDate start) {
            this.t = t;
            this.start = start;
            int n = t.stops.size();
            arrDelay = new int[n];
            depDelay = new int[n];
            // The delays of a run follow from the train and its start date alone, so every request sees the same run.
            Random r = new Random(t.number.hashCode() * 31L + start.toEpochDay());
            int d = r.nextInt(3) == 0 ? 0 : r.nextInt(12);
            for (int i = 0; i < n; i++) {
                if (i > 0) d = Math.max(0, d + r.nextInt(22) - 7);
                arrDelay[i] = i == 0 ? 0 : d;
                int halt = halt(i);
                // A long halt absorbs part of the delay.
                depDelay[i] = i == n - 1 ? d : Math.max(0, d - Math.max(0, halt - 2) / 2);
                d = depDelay[i];
            }
        }

        /** The run of a train whose stop `code` falls on `date`, moved on to the next day the train runs. */
        static Run boarding(RailData.Train t, String code, LocalDate date) {
            RailData.Stop s = t.stop(code);
            LocalDate start = date.minusDays(s == null ? 0 : s.day - 1);
            for (int i = 0; i < 7 && !t.runsOn(start.getDayOfWeek().getValue()); i++) start = start.plusDays(1);
            return new Run(t, start);
        }

        int halt(int i) {
            RailData.Stop s = t.stops.get(i);
            if (s.arrival.isEmpty() || s.departure.isEmpty()) return 0;
            return (int) ChronoUnit.MINUTES.between(sArr(i), sDep(i));
        }

        LocalDateTime at(int day, String time) {
            return start.plusDays(day - 1).atTime(LocalTime.parse(time));
        }

        /** Scheduled arrival (the departure at the origin). */
        LocalDateTime sArr(int i) {
            RailData.Stop s = t.stops.get(i);
            return at(s.day, s.arrival.isEmpty() ? s.departure : s.arrival);
        }

        /** Scheduled departure (the arrival at the destination); a departure earlier than the arrival is on the next day. */
        LocalDateTime sDep(int i) {
            RailData.Stop s = t.stops.get(i);
            if (s.departure.isEmpty()) return at(s.day, s.arrival);
            LocalDateTime d = at(s.day, s.departure);
            return !s.arrival.isEmpty() && d.isBefore(at(s.day, s.arrival)) ? d.plusDays(1) : d;
        }

        LocalDateTime aArr(int i) {
            return sArr(i).plusMinutes(arrDelay[i]);
        }

        LocalDateTime aDep(int i) {
            return sDep(i).plusMinutes(depDelay[i]);
        }

        int index(String code) {
            for (int i = 0; i < t.stops.size(); i++) if (t.stops.get(i).station.code.equalsIgnoreCase(code)) return i;
            return -1;
        }
    }

    /** PNR status: PnrStatusResult_new, GET red_pnr + pnr (PNR_flag 2) or link_pnr2 + pnr (PNR_flag 1). */
    static final class Pnr {
        static String status(String pnr, boolean odin) throws Exception {
            pnr = pnr.trim();
            Bookings.Booking b = Bookings.byPnr.get(pnr);
            RailData.Train t = b == null ? null : train(b.train);
            if (t == null) {
                String msg = pnr.matches("\\d{10}") ? "PNR " + pnr + " is not valid or has been flushed" : "Please enter a valid 10 digit PNR";
                // PNR_flag 2 shows errormsg; PNR_flag 1 finds no "data" and turns to the other endpoint, which shows it.
                return odin ? new JSONObject().put("status", false).put("error", msg).toString()
                        : new JSONObject().put("errorcode", pnr.matches("\\d{10}") ? "404" : "400").put("errormsg", msg).toString();
            }
            Run run = Run.boarding(t, b.from, LocalDate.now().plusDays(b.offset));
            int from = run.index(b.from), to = run.index(b.to);
            LocalDateTime dep = run.sDep(from), arr = run.sArr(to);
            LocalDateTime now = LocalDateTime.now();
            boolean chart = !now.isBefore(dep.minusHours(4));
            long daysLeft = Math.max(0, ChronoUnit.DAYS.between(now.toLocalDate(), dep.toLocalDate()));
            RailData.Station src = t.stops.get(from).station, dst = t.stops.get(to).station;
            String chartText = chart ? "Chart Prepared" : "Chart Not Prepared";
            JSONArray pax = new JSONArray();
            for (String[] p : b.passengers) {
                String booking = p[0].trim(), current = p.length > 1 ? p[1].trim() : booking;
                String[] c = current.split(" ");
                JSONObject o = new JSONObject();
                if (odin) {
                    o.put("booking_display_status", booking).put("booking_status", booking.split(" ")[0])
                            .put("current_display_status", current).put("current_status", c[0]);
                } else {
                    if (c[0].equals("CNF")) {
                        o.put("berthType", c.length > 3 ? berth(c[3]) : "").put("currentStatus", "Confirm")
                                .put("currentSeatDetails", c.length > 2 ? c[1] + " / " + c[2] + (c.length > 3 ? " / " + c[3] : "") : "Confirmed")
                                .put("confirmProb", 100);
                    } else {
                        int n = c.length > 1 ? Integer.parseInt(c[1].replaceAll("\\D", "")) : 1;
                        boolean rac = c[0].equals("RAC");
                        int prob = rac ? Math.max(60, 98 - 3 * n) : (int) Math.max(3, Math.min(95, 92 - 5 * n + 2 * Math.min(daysLeft, 20)));
                        if (chart && !rac) prob = 0; // the chart is out: the waitlist will not move
                        o.put("currentStatus", rac ? "RAC" : "Waitlist").put("currentSeatDetails", current)
                                .put("confirmProb", prob);
                    }
                    o.put("bookingStatus", booking);
                }
                pax.put(o);
            }
            if (odin) {
                JSONObject d = new JSONObject().put("pnr", pnr).put("trainName", t.name).put("train_no", t.number)
                        .put("doj", dep.format(YMD)).put("pnr_depart_time", dep.format(HMS))
                        .put("pnr_arrival_date", arr.format(YMD)).put("pnr_arrival_time", arr.format(HMS))
                        .put("class", b.cls)
                        .put("from", new JSONObject().put("stationName", src.name).put("stationCode", src.code))
                        .put("to", new JSONObject().put("stationName", dst.name).put("stationCode", dst.code).put("journeyClassName", b.cls))
                        .put("chartPrepared", chartText).put("paxInfo", pax);
                return new JSONObject().put("status", true).put("data", d).toString();
            }
            return new JSONObject().put("pnr", pnr).put("trainName", t.name).put("trainNumber", t.number)
                    .put("departureTime", dep.format(ISO)).put("arrivalTime", arr.format(ISO))
                    .put("srcName", src.name).put("srcCode", src.code).put("dstName", dst.name).put("dstCode", dst.code)
                    .put("journeyClassName", b.cls).put("chartStatus", chartText)
                    .put("distance", t.stops.get(to).km - t.stops.get(from).km)
                    .put("bookingFare", RailData.fare(b.cls, t.stops.get(to).km - t.stops.get(from).km) * b.passengers.size())
                    .put("passengers", pax).toString();
        }

        static String berth(String code) {
            switch (code) {
                case "LB": return "Lower";
                case "MB": return "Middle";
                case "UB": return "Upper";
                case "SL": return "Side Lower";
                case "SU": return "Side Upper";
                case "WS": return "Window";
                default: return code;
            }
        }
    }

    static LocalDate date(String s) {
        if (s == null) return null;
        s = s.trim();
        for (String p : new String[] {"dd-MM-yyyy", "yyyyMMdd", "yyyy-MM-dd", "dd/MM/yyyy", "ddMMyyyy"}) {
            try {
                return LocalDate.parse(s, DateTimeFormatter.ofPattern(p));
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    static JSONObject daysOfRun(RailData.Train t) throws Exception {
        JSONObject d = new JSONObject();
        String[] names = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        for (int i = 0; i < 7; i++) d.put(names[i], t.runsOn(i + 1));
        return d;
    }

    /** Where a run stands at a moment: the last station reached, whether it has left it, the km covered and the delay. */
    static final class Position {
        final Run run;
        final LocalDateTime now;
        int cur;
        boolean started, left, finished;
        double km;
        int delay;

        Position(Run run, LocalDateTime now) {
            this.run = run;
            this.now = now;
            int n = run.t.stops.size();
            started = !now.isBefore(run.aDep(0));
            cur = 0;
            for (int i = 1; i < n; i++) if (!now.isBefore(run.aArr(i))) cur = i;
            finished = started && cur == n - 1;
            left = started && !finished && !now.isBefore(run.aDep(cur));
            km = run.t.stops.get(cur).km;
            if (left) {
                double f = (double) ChronoUnit.SECONDS.between(run.aDep(cur), now)
                        / Math.max(1, ChronoUnit.SECONDS.between(run.aDep(cur), run.aArr(cur + 1)));
                km += f * (run.t.stops.get(cur + 1).km - km);
            }
            delay = !started ? 0 : left ? run.depDelay[cur] : run.arrDelay[cur];
        }

        boolean arrived(int i) {
            return started && (i < cur || i == cur && i > 0);
        }

        boolean departed(int i) {
            return started && (i < cur || i == cur && left);
        }

        /** Arrival delay at stop i: the one met for a stop reached, else the running delay carried on. */
        int arrDelay(int i) {
            return arrived(i) ? run.arrDelay[i] : i == 0 ? 0 : delay;
        }

        int depDelay(int i) {
            return departed(i) ? run.depDelay[i] : Math.max(0, arrDelay(i) - Math.max(0, run.halt(i) - 2) / 2);
        }

        LocalDateTime arr(int i) {
            return run.sArr(i).plusMinutes(arrDelay(i));
        }

        LocalDateTime dep(int i) {
            return run.sDep(i).plusMinutes(depDelay(i));
        }

        /** The moment the status was last reported: the last five-minute mark. */
        LocalDateTime updated() {
            return now.withSecond(0).withNano(0).minusMinutes(now.getMinute() % 5);
        }
    }

    /** The run of a train that leaves its origin on a date, or null when it does not run that day. */
    static Run run(String number, String doj) {
        RailData.Train t = train(number);
        LocalDate d = date(doj);
        if (t == null || d == null || !t.runsOn(d.getDayOfWeek().getValue())) return null;
        return new Run(t, d);
    }

    /** Live status and routes for LiveStatusResult_expandable. */
    static final class Live {
        /** POST link_mmt_getRoute {trainNumber}: {DaysOfRun, Stations:[{Station, IntermediateStations, ArrivalDetails, DepartureDetails, Day, Distance}]}. */
        static String routeMmt(String number) throws Exception {
            RailData.Train t = train(number);
            if (t == null) return null;
            JSONArray st = new JSONArray();
            for (int i = 0; i < t.stops.size(); i++) {
                RailData.Stop s = t.stops.get(i);
                JSONObject a = new JSONObject(), d = new JSONObject();
                if (!s.arrival.isEmpty()) a.put("scheduledArrivalTime", s.arrival);
                if (!s.departure.isEmpty()) d.put("scheduledDepartureTime", s.departure);
                st.put(new JSONObject().put("Station", new JSONObject().put("name", s.station.name).put("code", s.station.code))
                        .put("IntermediateStations", new JSONArray()).put("ArrivalDetails", a).put("DepartureDetails", d)
                        .put("Day", s.day).put("Distance", String.valueOf(s.km)).put("StopNumber", i + 1));
            }
            return new JSONObject().put("TrainNumber", t.number).put("TrainName", t.name).put("DaysOfRun", daysOfRun(t))
                    .put("Stations", st).toString();
        }

        /** GET link_cnf_getRoute?trainNo=: {DaysOfRun, Schedule:[{StationCode, StationName, intermediateStations, Day, ArrivalTime, DepartureTime, HaltMinutes, Distance}]}. */
        static String routeCnf(String number) throws Exception {
            RailData.Train t = train(number);
            if (t == null) return null;
            Run r = new Run(t, LocalDate.now());
            JSONArray st = new JSONArray();
            for (int i = 0; i < t.stops.size(); i++) {
                RailData.Stop s = t.stops.get(i);
                st.put(new JSONObject().put("StationCode", s.station.code).put("StationName", s.station.name)
                        .put("intermediateStations", new JSONArray()).put("Day", s.day)
                        .put("ArrivalTime", s.arrival.isEmpty() ? "-" : s.arrival)
                        .put("DepartureTime", s.departure.isEmpty() ? "-" : s.departure)
                        .put("HaltMinutes", String.valueOf(r.halt(i))).put("Distance", String.valueOf(s.km)));
            }
            return new JSONObject().put("TrainNumber", t.number).put("TrainName", t.name).put("DaysOfRun", daysOfRun(t))
                    .put("Schedule", st).toString();
        }

        /**
         * GET link_cnf_ls?trainno=&doj=dd-MM-yyyy (mode "2", LiveStatusCallback): the run's position now. A train
         * that does not run on doj has no run: HTTP 404, which the screen shows as "Running status not available".
         */
        static String cnf(String number, String doj) throws Exception {
            Run r = run(number, doj);
            if (r == null) return null;
            Position p = new Position(r, LocalDateTime.now());
            DateTimeFormatter upd = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", java.util.Locale.ENGLISH);
            JSONArray st = new JSONArray();
            for (int i = 0; i < r.t.stops.size(); i++) {
                RailData.Stop s = r.t.stops.get(i);
                String sa = s.arrival.isEmpty() ? s.departure : s.arrival, sd = s.departure.isEmpty() ? s.arrival : s.departure;
                st.put(new JSONObject().put("stnCode", s.station.code).put("stnCodeName", s.station.name)
                        .put("schArrTime", sa).put("schDepTime", sd)
                        .put("actArr", p.arr(i).format(HM)).put("actDep", p.dep(i).format(HM))
                        .put("actArrDate", p.arr(i).format(ISO)).put("actDepDate", p.dep(i).format(ISO))
                        .put("arrived", p.arrived(i)).put("departed", p.departed(i))
                        .put("delayArr", p.arrDelay(i)).put("delayDep", p.depDelay(i))
                        .put("haltMinutes", String.valueOf(r.halt(i))).put("dayCnt", s.day)
                        .put("distance", String.valueOf(s.km)).put("pfNo", s.platform).put("ExpectedPlatformNo", s.platform));
            }
            return new JSONObject().put("trainNo", r.t.number).put("trainName", r.t.name).put("startDate", r.start.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
                    .put("lastUpdated", p.updated().format(upd)).put("curStn", r.t.stops.get(p.cur).station.code)
                    .put("departed", p.started).put("terminated", p.finished)
                    .put("distanceCovered", String.valueOf(Math.round(p.km))).put("totalLateMins", String.valueOf(p.delay))
                    .put("stations", st).toString();
        }

        /** Runs of the last days for Live_status_new: GET link_newlivestatus?trainNo= -> [{startDate, departed, curStn, stations}] (dayCnt zero-based, as RouteTimelineAdapter reads it). */
        static String runs(String number) throws Exception {
            RailData.Train t = train(number);
            JSONArray out = new JSONArray();
            if (t == null) return out.toString();
            LocalDate today = LocalDate.now();
            LocalDateTime now = LocalDateTime.now();
            DateTimeFormatter label = DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH);
            for (int back = 0; back <= 3; back++) {
                LocalDate d = today.minusDays(back);
                if (!t.runsOn(d.getDayOfWeek().getValue())) continue;
                Run r = new Run(t, d);
                Position p = new Position(r, now);
                JSONArray st = new JSONArray();
                for (int i = 0; i < t.stops.size(); i++) {
                    RailData.Stop s = t.stops.get(i);
                    boolean first = i == 0, last = i == t.stops.size() - 1;
                    st.put(new JSONObject().put("stnCode", s.station.code)
                            .put("schArrTime", first ? "00:00" : s.arrival).put("schDepTime", last ? "00:00" : s.departure)
                            .put("actArr", first ? "00:00" : p.arr(i).format(HM)).put("actDep", last ? "00:00" : p.dep(i).format(HM))
                            .put("dayCnt", String.valueOf(s.day - 1 + (int) ChronoUnit.DAYS.between(r.sArr(i).toLocalDate(), p.arr(i).toLocalDate())))
                            .put("delayArr", String.valueOf(p.arrDelay(i))).put("delayDep", String.valueOf(p.depDelay(i)))
                            .put("arr", p.arrived(i) ? "Y" : "N").put("dep", p.departed(i) ? "Y" : "N")
                            .put("distance", String.valueOf(s.km)).put("pfNo", s.platform));
                }
                String when = back == 0 ? " (Today)" : back == 1 ? " (Yesterday)" : "";
                out.put(new JSONObject().put("startDate", d.format(label) + when).put("departed", String.valueOf(p.left))
                        .put("curStn", t.stops.get(p.cur).station.code).put("stations", st));
            }
            return out.toString();
        }

        /**
         * The running-status page of www.railmitra.com/train-running-status/<no>?day=today|yesterday|tomorrow|<date>,
         * scraped by LiveStatusResult with jsoup: div.col-md-8.offset-md-2 > div (container) > div.col-12 [2] title,
         * [4] subtitle, then one div.well.well-sm per stop: a first span (class ind-flash at the current stop) and
         * five cells found by "div div div": name, day+date spans, arrival span, departure span, status span.
         */
        static String runningPage(String number, String day) {
            RailData.Train t = train(number);
            LocalDate today = LocalDate.now(), d;
            String w = day == null ? "today" : day.trim().toLowerCase();
            d = w.equals("today") || w.isEmpty() ? today : w.equals("yesterday") ? today.minusDays(1)
                    : w.equals("tomorrow") ? today.plusDays(1) : date(day);
            if (d == null) d = parseLabel(day);
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><title>Train Running Status</title></head><body>");
            h.append("<div class=\"container\"><div class=\"row\"><div class=\"col-md-8 offset-md-2\"><div class=\"status-box\">");
            if (t == null || d == null || !t.runsOn(d.getDayOfWeek().getValue())) {
                h.append("<div class=\"col-12\"><h1>").append(t == null ? "Train " + esc(number) : esc(t.number + " " + t.name)).append("</h1></div>")
                        .append("<div class=\"col-12 alert\">").append(t == null ? "No such train." : "The train does not run on this date.")
                        .append("</div></div></div></div></div></body></html>");
                return h.toString();
            }
            Run r = new Run(t, d);
            Position p = new Position(r, LocalDateTime.now());
            RailData.Stop cs = t.stops.get(p.cur);
            String title;
            if (!p.started) title = "Yet to start from " + cs.station.name + " at " + r.sDep(0).format(HM);
            else if (p.finished) title = "Reached " + cs.station.name + " at " + p.arr(p.cur).format(HM) + late(p.delay);
            else if (p.left) title = "Departed from " + cs.station.name + " at " + p.dep(p.cur).format(HM) + late(p.delay);
            else title = "Arrived at " + cs.station.name + " at " + p.arr(p.cur).format(HM) + late(p.delay);
            DateTimeFormatter dm = DateTimeFormatter.ofPattern("dd MMM", java.util.Locale.ENGLISH);
            h.append("<div class=\"col-12\"><h1>").append(esc(t.number + " " + t.name)).append(" Running Status</h1></div>")
                    .append("<div class=\"col-12\">Start date ").append(d.format(dm)).append("</div>")
                    .append("<div class=\"col-12 status\">").append(esc(title)).append("</div>")
                    .append("<div class=\"col-12\">").append(Math.round(p.km)).append(" km of ").append(t.stops.get(t.stops.size() - 1).km).append(" km covered</div>")
                    .append("<div class=\"col-12 updated\">Last updated ").append(p.updated().format(DateTimeFormatter.ofPattern("dd MMM HH:mm", java.util.Locale.ENGLISH))).append("</div>");
            for (int i = 0; i < t.stops.size(); i++) {
                RailData.Stop s = t.stops.get(i);
                boolean first = i == 0, last = i == t.stops.size() - 1;
                int delay = last || !p.departed(i) && p.arrived(i) ? p.arrDelay(i) : first ? p.depDelay(i) : Math.max(p.arrDelay(i), p.depDelay(i));
                String status = !p.arrived(i) && !p.departed(i) ? (delay > 0 ? "Delayed by " + delay + " min (expected)" : "On Time (expected)")
                        : delay > 0 ? "Delayed by " + delay + " min" : "On Time";
                h.append("<div class=\"well well-sm\"><span class=\"").append(i == p.cur ? "ind-flash" : "stn-dot").append("\"></span>")
                        .append("<div class=\"row\">")
                        .append("<div class=\"col-4 stn\">").append(esc(s.station.name + " (" + s.station.code + ")")).append("</div>")
                        .append("<div class=\"col-2\"><span>Day ").append(s.day).append("</span><span>").append((first ? p.dep(i) : p.arr(i)).format(dm)).append("</span></div>")
                        .append("<div class=\"col-2\"><span>").append(first ? "00:00" : p.arr(i).format(HM)).append("</span></div>")
                        .append("<div class=\"col-2\"><span>").append(last ? "00:00" : p.dep(i).format(HM)).append("</span></div>")
                        .append("<div class=\"col-2\"><span>").append(status).append("</span></div>")
                        .append("</div></div>");
            }
            return h.append("</div></div></div></div></body></html>").toString();
        }

        static String late(int m) {
            return m > 0 ? ", " + m + " min late" : ", on time";
        }

        /** A spinner label such as "16 Dec 2026" or "16 Dec 2026 (Today)". */
        static LocalDate parseLabel(String s) {
            if (s == null) return null;
            try {
                return LocalDate.parse(s.replaceAll("\\(.*\\)", "").trim(), DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH));
            } catch (Exception e) {
                return null;
            }
        }

    }

    static final String[] DAY3 = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

    /** The day names a train leaves its origin on, e.g. "MON TUE" (separator sep, case as given). */
    static String days(RailData.Train t, String sep, boolean upper) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (!t.runsOn(i + 1)) continue;
            if (b.length() > 0) b.append(sep);
            b.append(upper ? DAY3[i] : DAY3[i].charAt(0) + DAY3[i].substring(1).toLowerCase());
        }
        return b.toString();
    }

    /** The next run that has not yet left its origin (today's when it leaves later today). */
    static Run nextRun(RailData.Train t) {
        LocalDateTime now = LocalDateTime.now();
        for (int i = 0; i < 8; i++) {
            LocalDate d = now.toLocalDate().plusDays(i);
            if (t.runsOn(d.getDayOfWeek().getValue()) && (i > 0 || new Run(t, d).sDep(0).isAfter(now))) return new Run(t, d);
        }
        return new Run(t, now.toLocalDate());
    }

    /** Schedules, timetables and train search. */
    static final class Schedule {
        /**
         * GET link_timetable?trainNum= (flag_traindetails "1": SearchTrainDetails, TimeTable, TrainRouteFragment),
         * the fixed api.trainschedule.example/v1/newtrainschedule?trainNum= (RouteMapFragment) and GET
         * link_platform?trainNum= (PlatformEnquiryDetails): {daysRunning "Runs On: MON TUE", scheduleData:[{stationName
         * "Name (CODE)", arrivalTime ("Source" at the origin), departureTime ("Destination" at the end), distance, day,
         * platform, haltMinutes, avgDelay (mean arrival delay of the last seven runs, minutes)}]}. Unknown train: 404.
         */
        static String timetable(String number) throws Exception {
            RailData.Train t = train(number);
            if (t == null) return null;
            Run r = new Run(t, LocalDate.now());
            JSONArray st = new JSONArray();
            for (int i = 0; i < t.stops.size(); i++) {
                RailData.Stop s = t.stops.get(i);
                st.put(new JSONObject().put("stationName", s.station.name + " (" + s.station.code + ")").put("stationCode", s.station.code)
                        .put("arrivalTime", s.arrival.isEmpty() ? "Source" : s.arrival)
                        .put("departureTime", s.departure.isEmpty() ? "Destination" : s.departure)
                        .put("distance", String.valueOf(s.km)).put("day", String.valueOf(s.day)).put("platform", s.platform)
                        .put("haltMinutes", String.valueOf(r.halt(i))).put("avgDelay", String.valueOf(avgDelay(t, i))));
            }
            return new JSONObject().put("trainNumber", t.number).put("trainName", t.name)
                    .put("daysRunning", "Runs On: " + days(t, " ", true)).put("scheduleData", st).toString();
        }

        static int avgDelay(RailData.Train t, int stop) {
            if (stop == 0) return 0;
            int sum = 0, n = 0;
            for (int back = 1; back <= 7; back++) {
                LocalDate d = LocalDate.now().minusDays(back);
                if (!t.runsOn(d.getDayOfWeek().getValue())) continue;
                sum += new Run(t, d).arrDelay[stop];
                n++;
            }
            return n == 0 ? 0 : Math.round((float) sum / n);
        }

        /**
         * GET train_igo_details_Info/<no>?languageCode=en (SearchTrainDetails.loadTrainInfo, TimeTable and
         * TrainRouteFragment when flag_traindetails is not "1"): {data:{info:{doo, trainClassTypes, traits:[{label,
         * text}]}, schedules:[{destination:{localName, code}, orgDepart "HH:mm:ss" (none at the end), dstArrive (none
         * at the origin), end (the next run's start date), dayOfArrival, day, distance, platform}]}}.
         */
        static String igo(String number) throws Exception {
            RailData.Train t = train(number);
            if (t == null) return null;
            Run r = nextRun(t);
            JSONArray sc = new JSONArray();
            for (int i = 0; i < t.stops.size(); i++) {
                RailData.Stop s = t.stops.get(i);
                JSONObject o = new JSONObject().put("destination", new JSONObject().put("localName", s.station.name).put("code", s.station.code))
                        .put("end", r.start.format(YMD)).put("dayOfArrival", String.valueOf(s.day)).put("day", String.valueOf(s.day))
                        .put("distance", s.km).put("platform", s.platform).put("stopNumber", i + 1);
                if (!s.arrival.isEmpty()) o.put("dstArrive", s.arrival + ":00");
                if (!s.departure.isEmpty()) o.put("orgDepart", s.departure + ":00");
                sc.put(o);
            }
            RailData.Stop last = t.stops.get(t.stops.size() - 1);
            long mins = ChronoUnit.MINUTES.between(r.sDep(0), r.sArr(t.stops.size() - 1));
            JSONArray traits = new JSONArray()
                    .put(new JSONObject().put("label", "Type").put("text", type(t.type)))
                    .put(new JSONObject().put("label", "Distance").put("text", last.km + " km"))
                    .put(new JSONObject().put("label", "Halts").put("text", String.valueOf(t.stops.size() - 2)))
                    .put(new JSONObject().put("label", "Avg speed").put("text", Math.round(last.km * 60.0 / mins) + " km/h"))
                    .put(new JSONObject().put("label", "Pantry").put("text", t.type.equals("RAJ") || t.type.equals("SHT") ? "Yes" : "No"));
            JSONObject info = new JSONObject().put("trainNumber", t.number).put("trainName", t.name).put("doo", days(t, ",", false))
                    .put("trainClassTypes", new JSONArray(t.classes)).put("traits", traits);
            return new JSONObject().put("data", new JSONObject().put("info", info).put("schedules", sc)).toString();
        }

        static String type(String code) {
            switch (code) {
                case "RAJ": return "Rajdhani";
                case "SHT": return "Shatabdi";
                case "EXP": return "Mail/Express";
                default: return code;
            }
        }

        /** Trains whose number starts with, or whose name contains, the text typed (case ignored). */
        static List<RailData.Train> find(String text) {
            List<RailData.Train> out = new ArrayList<>();
            String s = text == null ? "" : text.trim().toLowerCase();
            if (s.isEmpty()) return out;
            for (RailData.Train t : RailData.trains.values())
                if (t.number.startsWith(s) || t.name.toLowerCase().contains(s) || (t.number + " " + t.name).toLowerCase().contains(s)) out.add(t);
            return out;
        }

        /** GET link_train_new_search_igo?searchFor=getTrainByNameOrCode&nameOrCode= (SearchResultAdapter): [{n, c, originName, destinationName}]. */
        static String search(String text) throws Exception {
            JSONArray a = new JSONArray();
            for (RailData.Train t : find(text))
                a.put(new JSONObject().put("n", t.number).put("c", t.name)
                        .put("originName", t.stops.get(0).station.name).put("destinationName", t.stops.get(t.stops.size() - 1).station.name)
                        .put("originCode", t.stops.get(0).station.code).put("destinationCode", t.stops.get(t.stops.size() - 1).station.code));
            return a.toString();
        }

        /**
         * POST www.indianrail.gov.in/cgi_bin/inet_trnnum_cgi.cgi lccp_trnname=<name or number> (RouteScheduleResult): the
         * first table.table_border_both, two header rows, then per train: number, name, origin departure, origin,
         * destination arrival, destination. No match: the table with its header rows only.
         */
        static String trainPage(String text) {
            StringBuilder h = new StringBuilder("<html><head><title>Train Schedule Enquiry</title></head><body>")
                    .append("<table class=\"table_border_both\" width=\"100%\">")
                    .append("<tr><td colspan=\"6\" class=\"heading_table_top\">Trains matching \"").append(esc(text == null ? "" : text)).append("\"</td></tr>")
                    .append("<tr><td>Train No.</td><td>Train Name</td><td>Departure</td><td>From</td><td>Arrival</td><td>To</td></tr>");
            for (RailData.Train t : find(text)) {
                RailData.Stop a = t.stops.get(0), b = t.stops.get(t.stops.size() - 1);
                h.append("<tr><td>").append(t.number).append("</td><td>").append(esc(t.name)).append("</td><td>").append(a.departure)
                        .append("</td><td>").append(esc(a.station.name + " (" + a.station.code + ")")).append("</td><td>").append(b.arrival)
                        .append("</td><td>").append(esc(b.station.name + " (" + b.station.code + ")")).append("</td></tr>");
            }
            return h.append("</table></body></html>").toString();
        }
    }

    /** Station status and coach positions. */
    static final class Station {
        /** A station by code, or by name as some pickers send it (case ignored). */
        static RailData.Station find(String s) {
            if (s == null) return null;
            for (RailData.Station st : RailData.stations.values())
                if (st.code.equalsIgnoreCase(s.trim()) || st.name.equalsIgnoreCase(s.trim())) return st;
            return null;
        }

        /**
         * POST link_ls_mmt {sourceStationCode, destinationStationCode, trackingParams} (StationStatusResult, parsed by
         * StationStatusListener): the trains due at the station from an hour ago to the next 24 hours, not yet gone,
         * by expected time: {"stationCode", "stationName", "trains":[{trainNumber, trainName, scheduledArrival,
         * scheduledDeparture ("" where the train starts or ends), arrivalDelay, departureDelay, expectedArrival,
         * expectedDeparture, platformNo}]}. An unknown station: HTTP 404 (shown as "parameters not valid").
         */
        static String live(String body, Map<String, String> q) throws Exception {
            JSONObject req = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
            String code = req.optString("sourceStationCode", q.getOrDefault("sourceStationCode", q.get("stationCode")));
            RailData.Station st = find(code);
            if (st == null) return null;
            LocalDateTime now = LocalDateTime.now();
            List<Object[]> rows = new ArrayList<>();
            for (RailData.Train t : RailData.trains.values()) {
                RailData.Stop s = t.stop(st.code);
                if (s == null) continue;
                int i = t.stops.indexOf(s);
                for (int back = -1; back <= s.day; back++) {
                    LocalDate d = now.toLocalDate().minusDays(back);
                    if (!t.runsOn(d.getDayOfWeek().getValue())) continue;
                    Run r = new Run(t, d);
                    Position p = new Position(r, now);
                    boolean last = i == t.stops.size() - 1;
                    LocalDateTime gone = last ? p.arr(i) : p.dep(i);
                    if (gone.isBefore(now.minusMinutes(5)) || r.sArr(i).isAfter(now.plusHours(24)) || r.sArr(i).isBefore(now.minusHours(1)) && p.departed(i)) continue;
                    JSONObject o = new JSONObject().put("trainNumber", t.number).put("trainName", t.name)
                            .put("scheduledArrival", s.arrival).put("scheduledDeparture", s.departure)
                            .put("arrivalDelay", i == 0 ? 0 : p.arrDelay(i)).put("departureDelay", last ? 0 : p.depDelay(i))
                            .put("expectedArrival", i == 0 ? "" : p.arr(i).format(HM)).put("expectedDeparture", last ? "" : p.dep(i).format(HM))
                            .put("platformNo", s.platform).put("startDate", d.format(YMD))
                            .put("status", p.departed(i) ? "Departed" : p.arrived(i) ? "Arrived" : "Expected");
                    rows.add(new Object[] {i == 0 ? p.dep(i) : p.arr(i), o});
                }
            }
            rows.sort((a, b) -> ((LocalDateTime) a[0]).compareTo((LocalDateTime) b[0]));
            JSONArray trains = new JSONArray();
            for (Object[] r : rows) trains.put(r[1]);
            return new JSONObject().put("stationCode", st.code).put("stationName", st.name).put("trains", trains).toString();
        }

        /**
         * GET link_coach?trainNum= (CoachLocatorDetails): the timetable plus "coachPosition", the coaches from the
         * engine ("L") on, space separated. Unknown train: HTTP 404.
         */
        static String coaches(String number) throws Exception {
            RailData.Train t = train(number);
            if (t == null) return null;
            return new JSONObject(Schedule.timetable(t.number)).put("coachPosition", "L " + String.join(" ", t.coaches)).toString();
        }
    }
}
