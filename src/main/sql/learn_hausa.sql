-- The phrase data. Rebuild the asset with:
--   rm -f src/main/assets/learn_hausa.sqlite && sqlite3 src/main/assets/learn_hausa.sqlite < src/main/sql/learn_hausa.sql
-- user_version 1 is DatabaseHelper's DATABASE_VERSION: a lower one redeploys the asset on every start.
PRAGMA user_version = 1;
CREATE TABLE multiple (id INTEGER PRIMARY KEY, name TEXT NOT NULL, image TEXT NOT NULL DEFAULT '');
CREATE TABLE category (id INTEGER PRIMARY KEY, name TEXT NOT NULL, image TEXT NOT NULL DEFAULT '', mid INTEGER);
CREATE TABLE dic (id INTEGER PRIMARY KEY, word TEXT, mean TEXT, his INTEGER DEFAULT 0, fav INTEGER DEFAULT 0,
                  sound TEXT, dic_type INTEGER, note TEXT, note_date INTEGER);
INSERT INTO multiple VALUES (1, 'English', 'english.png'), (2, 'French', 'french.png');
INSERT INTO category VALUES
  (1, 'Greetings', 'greetings.png', 1), (2, 'Numbers', 'numbers.png', 1), (3, 'Food', 'food.png', 1),
  (4, 'Salutations', 'greetings.png', 2), (5, 'Nombres', 'numbers.png', 2), (6, 'Nourriture', 'food.png', 2);
INSERT INTO dic (id, word, mean, sound, dic_type) VALUES
  (1, 'Sannu', '<b>Hello</b><br/>The everyday greeting, at any time of day.', 'hausa.wav', 1),
  (2, 'Ina kwana?', '<b>Good morning</b><br/>Literally: how did you sleep?', 'hausa.wav', 1),
  (3, 'Barka da yamma', '<b>Good evening</b>', 'hausa.wav', 1),
  (4, 'Na gode', '<b>Thank you</b>', 'hausa.wav', 1),
  (5, 'Sai an jima', '<b>See you later</b>', 'hausa.wav', 1),
  (6, 'Ɗaya', '<b>One</b>', 'hausa.wav', 2),
  (7, 'Biyu', '<b>Two</b>', 'hausa.wav', 2),
  (8, 'Uku', '<b>Three</b>', 'hausa.wav', 2),
  (9, 'Huɗu', '<b>Four</b>', 'hausa.wav', 2),
  (10, 'Biyar', '<b>Five</b>', 'hausa.wav', 2),
  (11, 'Ruwa', '<b>Water</b>', 'hausa.wav', 3),
  (12, 'Abinci', '<b>Food</b><br/>A meal of any kind.', 'hausa.wav', 3),
  (13, 'Nama', '<b>Meat</b>', 'hausa.wav', 3),
  (14, 'Shinkafa', '<b>Rice</b>', 'hausa.wav', 3),
  (15, 'Gurasa', '<b>Bread</b>', 'hausa.wav', 3),
  (16, 'Sannu', '<b>Bonjour, salut</b><br/>La salutation de tous les jours.', 'hausa.wav', 4),
  (17, 'Na gode', '<b>Merci</b>', 'hausa.wav', 4),
  (18, 'Sai gobe', '<b>À demain</b>', 'hausa.wav', 4),
  (19, 'Barka da safe', '<b>Bonjour</b> (le matin)', 'hausa.wav', 4),
  (20, 'Ɗaya', '<b>Un</b>', 'hausa.wav', 5),
  (21, 'Biyu', '<b>Deux</b>', 'hausa.wav', 5),
  (22, 'Uku', '<b>Trois</b>', 'hausa.wav', 5),
  (23, 'Ruwa', '<b>Eau</b>', 'hausa.wav', 6),
  (24, 'Nama', '<b>Viande</b>', 'hausa.wav', 6),
  (25, 'Shinkafa', '<b>Riz</b>', 'hausa.wav', 6);
