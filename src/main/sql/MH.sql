-- Content database MH.sqlite, built into the packaged assets by the build (sqlite3).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE workouts (id INTEGER PRIMARY KEY, title TEXT, desc TEXT, duration INTEGER, listImage TEXT,
  brandingImage TEXT, purchased INTEGER DEFAULT 0, packID INTEGER);
CREATE TABLE exercises (id INTEGER PRIMARY KEY, title TEXT, esttime INTEGER, image TEXT, purchased INTEGER DEFAULT 0,
  weightinc INTEGER, weightmin INTEGER, weightmax INTEGER, defaultweight INTEGER, defaultreps INTEGER);
CREATE TABLE einw (id INTEGER PRIMARY KEY, wid INTEGER, eid INTEGER, ord INTEGER, curcuit INTEGER DEFAULT 0, tip TEXT,
  recsets INTEGER, recrep INTEGER, recreps TEXT);
CREATE TABLE droidimages (id INTEGER PRIMARY KEY, eid INTEGER, descript TEXT, image TEXT, ord INTEGER);
CREATE TABLE bodyParts (id INTEGER PRIMARY KEY, title TEXT, eid INTEGER, wid INTEGER);
CREATE TABLE goals (id INTEGER PRIMARY KEY, goal TEXT, wid INTEGER);
CREATE TABLE quicktips (id INTEGER PRIMARY KEY, body TEXT, subbody TEXT, type INTEGER);
CREATE TABLE packs (id INTEGER PRIMARY KEY, appleID INTEGER, purchased INTEGER DEFAULT 0, image TEXT, listImage TEXT);
CREATE TABLE miniaccess (id INTEGER PRIMARY KEY, wid INTEGER, app TEXT);
CREATE TABLE appstate (name TEXT, value TEXT, td INTEGER);

INSERT INTO appstate (name, value, td) VALUES ('version', '1', 1);

INSERT INTO packs (id, appleID, purchased, image, listImage) VALUES (1, 1, 1, 'beachbrand.png', 'beachbrand.png');

INSERT INTO workouts VALUES (1, 'Beach Body Workout', 'Upper body and core for the beach.', 30, 'beachbrand.png', 'beachbrand.png', 1, 1);
INSERT INTO workouts VALUES (2, 'Crowded Gym Workout', 'Dumbbells and a bench only.', 35, 'crowdedbrand.png', 'crowdedbrand.png', 1, 1);
INSERT INTO workouts VALUES (3, 'Spartacus Workout', 'One fat-burning circuit.', 25, 'spartacusbrand.png', 'spartacusbrand.png', 1, 1);

INSERT INTO miniaccess (wid, app) VALUES (1, 'MHW');
INSERT INTO miniaccess (wid, app) VALUES (2, 'MHW');
INSERT INTO miniaccess (wid, app) VALUES (3, 'MHW');

-- id, title, esttime, image, purchased, weightinc, weightmin, weightmax, defaultweight, defaultreps
INSERT INTO exercises VALUES (1, 'Push Up', 60, 'bb_pushup_1.png', 1, 5, 0, 100, 0, 15);
INSERT INTO exercises VALUES (2, 'Dumbbell Curl', 60, 'bb_curl_1.png', 1, 5, 5, 80, 25, 12);
INSERT INTO exercises VALUES (3, 'Shoulder Press', 60, 'bb_press_1.png', 1, 5, 5, 100, 30, 10);
INSERT INTO exercises VALUES (4, 'Triceps Dip', 60, 'bb_dip_1.png', 1, 5, 0, 50, 0, 12);
INSERT INTO exercises VALUES (5, 'Crunch', 45, 'bb_crunch_1.png', 1, 5, 0, 50, 0, 20);
INSERT INTO exercises VALUES (6, 'Bench Press', 90, 'cg_bench_1.png', 1, 10, 20, 300, 100, 10);
INSERT INTO exercises VALUES (7, 'Bent Over Row', 90, 'cg_row_1.png', 1, 5, 10, 150, 60, 10);
INSERT INTO exercises VALUES (8, 'Lunge', 60, 'cg_lunge_1.png', 1, 5, 0, 100, 20, 12);
INSERT INTO exercises VALUES (9, 'Deadlift', 90, 'cg_deadlift_1.png', 1, 10, 40, 400, 135, 8);
INSERT INTO exercises VALUES (10, 'Goblet Squat', 60, 'sp_squat_1.png', 1, 5, 10, 100, 30, 15);
INSERT INTO exercises VALUES (11, 'Mountain Climber', 60, 'sp_climber_1.png', 1, 5, 0, 20, 0, 20);
INSERT INTO exercises VALUES (12, 'Dumbbell Swing', 60, 'sp_swing_1.png', 1, 5, 10, 80, 25, 15);
INSERT INTO exercises VALUES (13, 'Renegade Row', 60, 'sp_renegade_1.png', 1, 5, 5, 60, 20, 10);

INSERT INTO quicktips VALUES (1, 'Keep your back flat and brace your core through every rep.', 'Breathe out as you push.', 2);
INSERT INTO quicktips VALUES (2, 'Start standing tall, lower under control, then drive back up through your heels.', NULL, 1);
INSERT INTO quicktips VALUES (3, 'Hinge at the hips and keep the weight close to your legs.', '', 2);

-- id, wid, eid, ord, curcuit, tip, recsets, recrep, recreps
INSERT INTO einw VALUES (1, 1, 1, 1, 0, '1', 3, 15, '12-15');
INSERT INTO einw VALUES (2, 1, 2, 2, 1, NULL, 3, 12, '10-12');
INSERT INTO einw VALUES (3, 1, 3, 3, 1, '2', 3, 10, '8-10');
INSERT INTO einw VALUES (4, 1, 4, 4, 1, NULL, 3, 12, '10-12');
INSERT INTO einw VALUES (5, 1, 5, 5, 0, '1', 2, 20, '15-20');
INSERT INTO einw VALUES (6, 2, 6, 1, 0, '1', 4, 10, '8-10');
INSERT INTO einw VALUES (7, 2, 7, 2, 2, NULL, 3, 10, '8-12');
INSERT INTO einw VALUES (8, 2, 8, 3, 2, '2', 3, 12, '10-12');
INSERT INTO einw VALUES (9, 2, 9, 4, 0, '3', 3, 8, '6-8');
INSERT INTO einw VALUES (10, 3, 10, 1, 3, '2', 3, 15, '12-15');
INSERT INTO einw VALUES (11, 3, 11, 2, 3, NULL, 3, 20, '20');
INSERT INTO einw VALUES (12, 3, 12, 3, 3, '1', 3, 15, '12-15');
INSERT INTO einw VALUES (13, 3, 13, 4, 3, NULL, 3, 10, '8-10');

-- eid, descript, image, ord
INSERT INTO droidimages (eid, descript, image, ord) VALUES
 (1, 'Hands under shoulders, body straight.', 'bb_pushup_1.png', 1),
 (1, 'Lower your chest to the floor, then push up.', 'bb_pushup_2.png', 2),
 (2, 'Stand tall, palms forward.', 'bb_curl_1.png', 1),
 (2, 'Curl the weights to your shoulders.', 'bb_curl_2.png', 2),
 (3, 'Dumbbells at shoulder height.', 'bb_press_1.png', 1),
 (3, 'Press overhead until your arms are straight.', 'bb_press_2.png', 2),
 (3, 'Lower slowly back to the start.', 'bb_press_3.png', 3),
 (4, 'Hands on a bench behind you.', 'bb_dip_1.png', 1),
 (4, 'Bend your elbows to 90 degrees, then press up.', 'bb_dip_2.png', 2),
 (5, 'Lie back, knees bent.', 'bb_crunch_1.png', 1),
 (5, 'Curl your shoulders off the floor.', 'bb_crunch_2.png', 2),
 (6, 'Lie on the bench, bar over your chest.', 'cg_bench_1.png', 1),
 (6, 'Lower the bar to your chest and press.', 'cg_bench_2.png', 2),
 (7, 'Hinge forward, back flat.', 'cg_row_1.png', 1),
 (7, 'Pull the weights to your ribs.', 'cg_row_2.png', 2),
 (8, 'Step forward into a long stride.', 'cg_lunge_1.png', 1),
 (8, 'Lower your back knee, then push back.', 'cg_lunge_2.png', 2),
 (9, 'Feet under the bar, grip outside your knees.', 'cg_deadlift_1.png', 1),
 (9, 'Stand up, driving through your heels.', 'cg_deadlift_2.png', 2),
 (10, 'Hold a dumbbell at your chest.', 'sp_squat_1.png', 1),
 (10, 'Squat until your thighs are level.', 'sp_squat_2.png', 2),
 (11, 'Start in a push-up position.', 'sp_climber_1.png', 1),
 (11, 'Drive your knees to your chest in turn.', 'sp_climber_2.png', 2),
 (12, 'Hinge and swing the dumbbell back.', 'sp_swing_1.png', 1),
 (12, 'Snap your hips to swing it to chest height.', 'sp_swing_2.png', 2),
 (13, 'Plank on two dumbbells.', 'sp_renegade_1.png', 1),
 (13, 'Row one side, then the other.', 'sp_renegade_2.png', 2),
 (13, 'Keep your hips level.', 'sp_renegade_3.png', 3);

INSERT INTO bodyParts (title, eid, wid) VALUES ('Chest', 1, 1), ('Arms', 2, 1), ('Shoulders', 3, 1), ('Legs', 8, 2), ('Back', 7, 2), ('Full Body', 12, 3);
INSERT INTO goals (goal, wid) VALUES ('Muscle', 1), ('Total Body', 2), ('Fat Loss', 3);
