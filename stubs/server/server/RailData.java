// The replacement server's data set (stations, trains with stops, times, running days, classes, fares, coach
// orders, platforms), read from rail-data.txt beside this file; the app's offline assets hold the same data.
package server;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RailData {
    static final class Station {
        String code, name, state;
        double lat, lon;
        boolean wifi;
    }

    static final class Stop {
        Station station;
        String arrival, departure, platform;
        int day, km;
    }

    static final class Train {
        String number, name, type;
        int days;
        List<String> classes = new ArrayList<>(), coaches = new ArrayList<>();
        List<Stop> stops = new ArrayList<>();

        /** Whether the train leaves its origin on a day of week (java.time: 1 Monday .. 7 Sunday). */
        boolean runsOn(int dayOfWeek) {
            return (days & (1 << (7 - dayOfWeek))) != 0;
        }

        Stop stop(String code) {
            for (Stop s : stops) if (s.station.code.equalsIgnoreCase(code)) return s;
            return null;
        }
    }

    static final Map<String, Station> stations = new LinkedHashMap<>();
    static final Map<String, Train> trains = new LinkedHashMap<>();
    static final Map<String, double[]> fares = new LinkedHashMap<>();

    static {
        try {
            Train t = null;
            for (String line : Files.readAllLines(Paths.get(System.getProperty("server.data", "stubs/server/server/rail-data.txt")))) {
                String[] f = line.split("\\|", -1);
                if (f[0].equals("S")) {
                    Station s = new Station();
                    s.code = f[1];
                    s.name = f[2];
                    s.lat = Double.parseDouble(f[3]);
                    s.lon = Double.parseDouble(f[4]);
                    s.state = f[5];
                    s.wifi = f[6].equals("1");
                    stations.put(s.code, s);
                } else if (f[0].equals("T")) {
                    t = new Train();
                    t.number = f[1];
                    t.name = f[2];
                    t.type = f[3];
                    t.days = Integer.parseInt(f[4]);
                    t.classes = List.of(f[5].split(","));
                    t.coaches = List.of(f[6].split(","));
                    trains.put(t.number, t);
                } else if (f[0].equals("P")) {
                    Stop s = new Stop();
                    s.station = stations.get(f[1]);
                    s.arrival = f[2];
                    s.departure = f[3];
                    s.day = Integer.parseInt(f[4]);
                    s.km = Integer.parseInt(f[5]);
                    s.platform = f[6];
                    t.stops.add(s);
                } else if (f[0].equals("F")) {
                    fares.put(f[1], new double[] {Double.parseDouble(f[2]), Double.parseDouble(f[3])});
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fare of a class over a distance: base charge plus the per-km rate, rounded to 5 rupees. */
    static int fare(String cls, int km) {
        double[] f = fares.get(cls);
        return f == null ? -1 : (int) (Math.round((f[1] + f[0] * km) / 5.0) * 5);
    }

    /** Trains that call at from and then at to. */
    static List<Train> between(String from, String to) {
        List<Train> out = new ArrayList<>();
        for (Train t : trains.values()) {
            Stop a = t.stop(from), b = t.stop(to);
            if (a != null && b != null && t.stops.indexOf(a) < t.stops.indexOf(b)) out.add(t);
        }
        return out;
    }
}

/** Bookings by PNR (record kind B of rail-data.txt), for the PNR status endpoints. */
final class Bookings {
    static final class Booking {
        String pnr, train, from, to, cls;
        int offset;
        List<String[]> passengers = new ArrayList<>();
    }

    static final Map<String, Booking> byPnr = new LinkedHashMap<>();

    static {
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("server.data", "stubs/server/server/rail-data.txt")))) {
                String[] f = line.split("\\|", -1);
                if (!f[0].equals("B")) continue;
                Booking b = new Booking();
                b.pnr = f[1];
                b.train = f[2];
                b.offset = Integer.parseInt(f[3]);
                b.from = f[4];
                b.to = f[5];
                b.cls = f[6];
                for (int i = 7; i < f.length; i++) b.passengers.add(f[i].split(">", 2));
                byPnr.put(b.pnr, b);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
