#!/usr/bin/env python3
# Writes the offline data (src/main/assets/indianrail_1.db, NEWDB/trainppt.txt, NEWDB/popsts.txt) from the replacement
# server's data set (stubs/server/server/rail-data.txt), so that both hold the same stations and trains.
import os, sqlite3
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..')
assets = os.path.join(root, 'src', 'main', 'assets')
stations, trains, fares = [], [], []
for line in open(os.path.join(root, 'stubs', 'server', 'server', 'rail-data.txt')):
    f = line.rstrip('\n').split('|')
    if f[0] == 'S': stations.append(f[1:])
    elif f[0] == 'T': trains.append(f[1:] + [[]])
    elif f[0] == 'P': trains[-1][-1].append(f[1:])
    elif f[0] == 'F': fares.append(f[1:])
os.makedirs(os.path.join(assets, 'NEWDB'), exist_ok=True)
path = os.path.join(assets, 'indianrail_1.db')
if os.path.exists(path): os.remove(path)
db = sqlite3.connect(path)
db.executescript('''
CREATE TABLE stops (id TEXT, code TEXT, name TEXT, lat TEXT, lon TEXT, Wifi TEXT);
CREATE TABLE routes (id INTEGER, domain_id INTEGER, short_name TEXT, long_name TEXT, first_stop_id TEXT, last_stop_id TEXT);
CREATE TABLE trips (id INTEGER, domain_id INTEGER, route_id INTEGER, calendar_id INTEGER);
CREATE TABLE calendars (id INTEGER, days TEXT, start_date TEXT, end_date TEXT);
CREATE TABLE stop_times (id INTEGER, trip_id INTEGER, stop_id TEXT, arrival_time TEXT, departure_time TEXT,
  stop_sequence INTEGER, runday INTEGER, distance INTEGER, platform_number TEXT);
CREATE TABLE route_types (route_id INTEGER, route_type TEXT, class_id INTEGER);
CREATE TABLE classes (id INTEGER, class TEXT);
CREATE TABLE fares (type TEXT, train_type TEXT);
''')
for s in stations:
    db.execute('INSERT INTO stops VALUES (?,?,?,?,?,?)', (s[0], s[0], s[1], s[2], s[3], s[5]))
class_ids = {c[0]: i + 1 for i, c in enumerate(fares)}
for c, i in class_ids.items():
    db.execute('INSERT INTO classes VALUES (?,?)', (i, c))
for t, n in (('Rajdhani', 'RAJ'), ('Shatabdi', 'SHT'), ('Mail/Express', 'EXP')):
    db.execute('INSERT INTO fares VALUES (?,?)', (t, n))
st_id = 0
for rid, (number, name, kind, days, classes, coaches, stops) in enumerate(trains, 1):
    db.execute('INSERT INTO routes VALUES (?,?,?,?,?,?)', (rid, rid, number, name, stops[0][0], stops[-1][0]))
    db.execute('INSERT INTO trips VALUES (?,?,?,?)', (rid, rid, rid, rid))
    db.execute('INSERT INTO calendars VALUES (?,?,?,?)', (rid, days, '20260101', '20271231'))
    for c in classes.split(','):
        db.execute('INSERT INTO route_types VALUES (?,?,?)', (rid, kind, class_ids[c]))
    for seq, (code, arr, dep, day, km, pf) in enumerate(stops, 1):
        st_id += 1
        db.execute('INSERT INTO stop_times VALUES (?,?,?,?,?,?,?,?,?)', (st_id, rid, code, arr, dep, seq, int(day), int(km), pf))
db.commit()
db.close()
# One line of '|'-separated entries. RailDataAdapter's loaders skip the part after the last '|', and Java's split
# drops a trailing empty part, so the line ends with a part of its own ("end") for them to skip.
with open(os.path.join(assets, 'NEWDB', 'trainppt.txt'), 'w') as f:
    f.write(''.join('%s,%s,%s,%s|' % (t[0], t[1], t[6][0][0], t[6][-1][0]) for t in trains) + 'end\n')
with open(os.path.join(assets, 'NEWDB', 'popsts.txt'), 'w') as f:
    f.write(''.join('%s,%s|' % (s[0], s[4]) for s in stations if s[5] == '1') + 'end\n')
