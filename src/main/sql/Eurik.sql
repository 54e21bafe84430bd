-- Eurik.db: the euro-coin catalogue that app.dropbox.CollectionDbHelper copies from the assets.
-- Built with: sqlite3 -bail target/assets/Eurik.db < src/main/sql/Eurik.sql
--
-- Schema as read off the app's SQL (see shared/notes/schema.md). Conventions:
--  * Columns ending in EN are the language columns: the app writes NameXX and replaces XX with
--    the upper-case language code. The app offers English (EN) and Russian (RU); every language
--    column exists once per language (NameEN and NameRU, TitleEN and TitleRU, ...).
--  * Flags are INTEGER 0/1, dates TEXT 'YYYY-MM-DD', Value the face value in cents as TEXT
--    '001'..'200', years and mintages INTEGER.
--  * idType: R... circulation series (General Collection), C... commemoratives (Check
--    Collection), Y one pseudo series per country (General Collection "by years"). A sub
--    series' idType starts with its main series' idType.
--  * idCoin = country + year + value + type suffix ending in '-', so that no id is the start of
--    another. A coin with VarAvers '#' is kept under its variant rows, whose idCoin is the
--    parent's idCoin followed by the VarAvers code. Variant rows have idType 'V', which no
--    series matches: they are not listed or counted next to their parent, only reached
--    through it.
--  * MyCollection and CollectionSetup live in User.db; this file must not create them.
--  * Image paths are asset paths; the images themselves are not shipped.

PRAGMA user_version = 1;

BEGIN TRANSACTION;

CREATE TABLE tbCountries (
    idCountry TEXT PRIMARY KEY,
    NameEN    TEXT,
    NameRU    TEXT,
    FlagFile  TEXT,
    wMints    INTEGER NOT NULL DEFAULT 0,  -- takes part when "calculate mints" is on
    sMints    INTEGER NOT NULL DEFAULT 0   -- takes part when it is off (the default)
);

CREATE TABLE tbValues (
    Value  TEXT PRIMARY KEY,
    NameEN TEXT,
    NameRU TEXT,
    Icon   TEXT
);

CREATE TABLE tbFeatures (
    Value      TEXT PRIMARY KEY,
    Diametr    REAL,   -- mm
    Weight     REAL,   -- g
    Thickness  REAL,   -- mm
    EdgeEN     TEXT,   -- HTML
    EdgeRU     TEXT,   -- HTML
    MaterialEN TEXT,   -- HTML
    MaterialRU TEXT    -- HTML
);

-- Source of User.db's CollectionSetup (idCountry, idType, Selected = byDefault)
CREATE TABLE tbSerieTypes (
    idCountry TEXT NOT NULL,
    idType    TEXT NOT NULL,
    TitleEN   TEXT,
    TitleRU   TEXT,
    SerieEN   TEXT,
    SerieRU   TEXT,
    isDifMaps INTEGER NOT NULL DEFAULT 0,  -- coins with old ('O') and new ('N') map reverses
    MainType  INTEGER NOT NULL DEFAULT 1,  -- 1 main series, 0 sub series
    byDefault INTEGER NOT NULL DEFAULT 0,  -- selected on a fresh install
    startYear INTEGER,
    endYear   INTEGER,                     -- NULL: still issued
    PRIMARY KEY (idCountry, idType)
);

-- Year groups of the Check Collection: key Year || idType, idType = first two characters of
-- the coins' idType
CREATE TABLE tbYears (
    Year     INTEGER NOT NULL,
    idType   TEXT NOT NULL,
    NameEN   TEXT,
    NameRU   TEXT,
    Icon_Ref TEXT,
    PRIMARY KEY (Year, idType)
);

-- Coin titles and reverse titles
CREATE TABLE tbTitles (
    idTitle INTEGER PRIMARY KEY,
    TitleEN TEXT,
    TitleRU TEXT
);

-- idRevers = tbCoins.idRevers || tbCoins.Value; idTitle also keys the reverse's comment
-- in tbComments
CREATE TABLE tbRevers (
    idRevers   TEXT PRIMARY KEY,
    ReversFile TEXT,
    idTitle    INTEGER
);

-- idVarAvers = tbCoins.idCountry || tbCoins.VarAvers
CREATE TABLE tbVarAvers (
    idVarAvers      TEXT PRIMARY KEY,
    VarAversTitleEN TEXT,
    VarAversTitleRU TEXT
);

-- idQuality runs 0, 1, 2 ... without gaps; 0 is what quick adds store
CREATE TABLE tbQualities (
    idQuality     INTEGER PRIMARY KEY,
    NameEN        TEXT,
    NameRU        TEXT,
    DescriptionEN TEXT,
    DescriptionRU TEXT,
    txtColor      TEXT,
    bgColor       TEXT,
    idOrder       INTEGER
);

-- Comments on coins (tbCoins.idComment) and on reverses (tbRevers.idTitle)
CREATE TABLE tbComments (
    idComment INTEGER PRIMARY KEY,
    CommentEN TEXT,
    CommentRU TEXT
);

CREATE TABLE tbEdges (
    idEdge        INTEGER PRIMARY KEY,
    EdgeFile      TEXT,
    DescriptionEN TEXT,
    DescriptionRU TEXT
);

CREATE TABLE tbMints (
    idMint TEXT PRIMARY KEY,
    NameEN TEXT,
    NameRU TEXT
);

-- Designers (MasterType 'D') and engravers ('G')
CREATE TABLE tbMasters (
    idMaster   INTEGER NOT NULL,
    MasterType TEXT NOT NULL,
    Name       TEXT,
    PRIMARY KEY (idMaster, MasterType)
);

-- The people behind one coin design: one row per person
CREATE TABLE tbMadeBy (
    idMadeBy INTEGER NOT NULL,
    idMaster INTEGER NOT NULL,
    PRIMARY KEY (idMadeBy, idMaster)
);

-- Appended to the app's read-more URL
CREATE TABLE tbReadMore (
    idReadMore  INTEGER PRIMARY KEY,
    ReferenceEN TEXT,
    ReferenceRU TEXT
);

CREATE TABLE tbPriceComments (
    idPriceComment INTEGER PRIMARY KEY,
    PriceCommentEN TEXT,
    PriceCommentRU TEXT
);

-- At most one row per coin
CREATE TABLE tbPrices (
    idCoin         TEXT PRIMARY KEY,
    currentPrice   REAL,
    Link           TEXT,
    idPriceComment INTEGER
);

CREATE TABLE tbCoins (
    idCoin     TEXT PRIMARY KEY,
    idCountry  TEXT NOT NULL,
    idType     TEXT NOT NULL,
    Value      TEXT NOT NULL,
    Year       INTEGER NOT NULL,
    VarAvers   TEXT,      -- avers variant; '#' = kept under its variant rows
    idRevers   TEXT,      -- 'O' old map, 'N' new map (from 2007)
    IssueDate  TEXT,      -- 'YYYY-MM-DD'
    AversFile  TEXT,
    idTitle    INTEGER,
    idMint     TEXT,
    idEdge     INTEGER,
    idReadMore INTEGER,
    idMadeBy   INTEGER,
    idComment  INTEGER,
    qTotal     INTEGER,   -- mintages: NULL unknown, 0 not minted
    qUNC       INTEGER,
    qBU        INTEGER,
    qProof     INTEGER,
    apprPrice  REAL       -- approximate price in euro
);

INSERT INTO tbCountries (idCountry, NameEN, NameRU, FlagFile, wMints, sMints) VALUES
    ('DE', 'Germany', 'Германия', 'Images/flags/de.png', 1, 1),
    ('FR', 'France',  'Франция',  'Images/flags/fr.png', 1, 1);

INSERT INTO tbValues (Value, NameEN, NameRU, Icon) VALUES
    ('001', '1 cent',   '1 цент',     'Images/values/001.png'),
    ('002', '2 cent',   '2 цента',    'Images/values/002.png'),
    ('005', '5 cent',   '5 центов',   'Images/values/005.png'),
    ('010', '10 cent',  '10 центов',  'Images/values/010.png'),
    ('020', '20 cent',  '20 центов',  'Images/values/020.png'),
    ('050', '50 cent',  '50 центов',  'Images/values/050.png'),
    ('100', '1 euro',   '1 евро',     'Images/values/100.png'),
    ('200', '2 euro',   '2 евро',     'Images/values/200.png');

INSERT INTO tbFeatures (Value, Diametr, Weight, Thickness, EdgeEN, EdgeRU, MaterialEN, MaterialRU) VALUES
    ('001', 16.25, 2.30, 1.67, 'Smooth', 'Гладкий', 'Copper-covered steel', 'Сталь, покрытая медью'),
    ('002', 18.75, 3.06, 1.67, 'Smooth with a groove', 'Гладкий с бороздкой', 'Copper-covered steel', 'Сталь, покрытая медью'),
    ('005', 21.25, 3.92, 1.67, 'Smooth', 'Гладкий', 'Copper-covered steel', 'Сталь, покрытая медью'),
    ('010', 19.75, 4.10, 1.93, 'Shaped with fine scallops', 'Фигурный с мелкими выемками', 'Nordic gold<br>(Cu 89%, Al 5%, Zn 5%, Sn 1%)', 'Северное золото<br>(Cu 89%, Al 5%, Zn 5%, Sn 1%)'),
    ('020', 22.25, 5.74, 2.14, 'Plain with seven indents (Spanish flower)', 'Гладкий с семью углублениями (испанский цветок)', 'Nordic gold<br>(Cu 89%, Al 5%, Zn 5%, Sn 1%)', 'Северное золото<br>(Cu 89%, Al 5%, Zn 5%, Sn 1%)'),
    ('050', 24.25, 7.80, 2.38, 'Shaped with fine scallops', 'Фигурный с мелкими выемками', 'Nordic gold<br>(Cu 89%, Al 5%, Zn 5%, Sn 1%)', 'Северное золото<br>(Cu 89%, Al 5%, Zn 5%, Sn 1%)'),
    ('100', 23.25, 7.50, 2.33, 'Interrupted fine milling', 'Прерывистое мелкое рифление', 'Outer ring: nickel brass<br>Centre: copper-nickel on a nickel core', 'Внешнее кольцо: никелевая латунь<br>Центр: медно-никелевый сплав с никелевым сердечником'),
    ('200', 25.75, 8.50, 2.20, 'Fine milling with lettering', 'Мелкое рифление с надписью', 'Outer ring: copper-nickel<br>Centre: nickel brass on a nickel core', 'Внешнее кольцо: медно-никелевый сплав<br>Центр: никелевая латунь с никелевым сердечником');

INSERT INTO tbSerieTypes (idCountry, idType, TitleEN, TitleRU, SerieEN, SerieRU, isDifMaps, MainType, byDefault, startYear, endYear) VALUES
    ('DE', 'R',  'Circulation coins',               'Монеты регулярного выпуска',          'Circulation', 'Регулярный выпуск', 1, 1, 1, 2002, NULL),
    ('DE', 'R1', 'Old map of Europe',               'Старая карта Европы',                 '1st series',  '1-я серия',         0, 0, 0, 2002, 2006),
    ('DE', 'R2', 'New map of Europe',               'Новая карта Европы',                  '2nd series',  '2-я серия',         0, 0, 0, 2007, NULL),
    ('DE', 'Y',  'Circulation coins by year',       'Монеты регулярного выпуска по годам', NULL,          NULL,                0, 1, 1, 2002, NULL),
    ('DE', 'C1', 'Commemorative 2 euro coins',      'Памятные монеты 2 евро',              NULL,          NULL,                0, 1, 1, 2006, NULL),
    ('DE', 'C2', 'Common issues of the euro area',  'Общие выпуски еврозоны',              NULL,          NULL,                0, 1, 1, 2007, NULL),
    ('FR', 'R',  'Circulation coins',               'Монеты регулярного выпуска',          'Circulation', 'Регулярный выпуск', 1, 1, 1, 2002, NULL),
    ('FR', 'Y',  'Circulation coins by year',       'Монеты регулярного выпуска по годам', NULL,          NULL,                0, 1, 1, 2002, NULL),
    ('FR', 'C1', 'Commemorative 2 euro coins',      'Памятные монеты 2 евро',              NULL,          NULL,                0, 1, 1, 2008, NULL),
    ('FR', 'C2', 'Common issues of the euro area',  'Общие выпуски еврозоны',              NULL,          NULL,                0, 1, 1, 2007, NULL);

INSERT INTO tbYears (Year, idType, NameEN, NameRU, Icon_Ref) VALUES
    (2006, 'C1', '2006',                '2006',                'Images/years/2006C1.png'),
    (2008, 'C1', '2008',                '2008',                'Images/years/2008C1.png'),
    (2012, 'C2', '2012 (common issue)', '2012 (общий выпуск)', 'Images/years/2012C2.png'),
    (2024, 'C1', '2024',                '2024',                'Images/years/2024C1.png'),
    (2028, 'C1', '2028',                '2028',                'Images/years/2028C1.png');

-- 1-4: reverse titles (their comments have the same ids); 11-: coin titles
INSERT INTO tbTitles (idTitle, TitleEN, TitleRU) VALUES
    (1,  'Europe in the world', 'Европа в мире'),
    (2,  'Europe as a group of individual nations (old map)', 'Европа как сообщество отдельных государств (старая карта)'),
    (3,  'The fifteen member states of 2002 (old map)', 'Пятнадцать государств-членов 2002 года (старая карта)'),
    (4,  'Europe without borders (new map)', 'Европа без границ (новая карта)'),
    (11, 'Oak twig', 'Дубовая ветвь'),
    (12, 'Brandenburg Gate', 'Бранденбургские ворота'),
    (13, 'Federal eagle', 'Федеральный орёл'),
    (14, 'Marianne', 'Марианна'),
    (15, 'The Sower', 'Сеятельница'),
    (16, 'Tree of life', 'Древо жизни'),
    (17, 'Oak and olive tree', 'Дуб и олива'),
    (21, 'Schleswig-Holstein: Holsten Gate in Lübeck', 'Шлезвиг-Гольштейн: Голштинские ворота в Любеке'),
    (22, 'Ten years of euro banknotes and coins', 'Десять лет банкнотам и монетам евро'),
    (23, 'Mecklenburg-Western Pomerania: Königsstuhl on Rügen', 'Мекленбург-Передняя Померания: Кёнигсштуль на острове Рюген'),
    (24, 'Federal States II: Thuringia', 'Федеральные земли II: Тюрингия'),
    (25, 'French Presidency of the Council of the European Union', 'Председательство Франции в Совете Европейского союза'),
    (26, 'Olympic and Paralympic Games Paris 2024', 'Олимпийские и Паралимпийские игры 2024 года в Париже'),
    (27, 'Notre-Dame de Paris', 'Собор Парижской Богоматери');

INSERT INTO tbComments (idComment, CommentEN, CommentRU) VALUES
    (1,  'The common side of the 1, 2 and 5 cent coins shows Europe in relation to Africa and Asia on a globe. Design by Luc Luycx; it did not change in 2007.', 'На общей стороне монет 1, 2 и 5 центов изображена Европа на глобусе рядом с Африкой и Азией. Дизайн Люка Люикса; в 2007 году он не менялся.'),
    (2,  'The common side of the 10, 20 and 50 cent coins until 2006: the member states as separate islands. Design by Luc Luycx.', 'Общая сторона монет 10, 20 и 50 центов до 2006 года: государства-члены в виде отдельных островов. Дизайн Люка Люикса.'),
    (3,  'The common side of the 1 and 2 euro coins until 2006: the fifteen member states of 2002 without the rest of Europe. Design by Luc Luycx.', 'Общая сторона монет 1 и 2 евро до 2006 года: пятнадцать государств-членов 2002 года без остальной Европы. Дизайн Люка Люикса.'),
    (4,  'From 2007 the common side of the 10 cent to 2 euro coins shows the whole of Europe without borders, so that it also covers the member states that joined later.', 'С 2007 года на общей стороне монет от 10 центов до 2 евро изображена вся Европа без границ, чтобы охватить и государства, вступившие позднее.'),
    (31, 'The oak twig recalls the design of the German pfennig coins.', 'Дубовая ветвь напоминает об оформлении немецких монет в пфеннигах.'),
    (32, 'The Brandenburg Gate in Berlin stands for the division of Germany and its reunification.', 'Бранденбургские ворота в Берлине символизируют раздел Германии и её воссоединение.'),
    (33, 'The federal eagle is the traditional symbol of German sovereignty.', 'Федеральный орёл — традиционный символ суверенитета Германии.'),
    (34, 'Marianne stands for the will to build a lasting Europe.', 'Марианна олицетворяет стремление построить прочную и долговечную Европу.'),
    (35, 'The Sower is a design by Oscar Roty that was on French coins from 1897.', 'Сеятельница — рисунок Оскара Роти, изображавшийся на французских монетах с 1897 года.'),
    (36, 'A tree in a hexagon, surrounded by the motto of the Republic: Liberté, Égalité, Fraternité.', 'Дерево в шестиугольнике, окружённое девизом Республики: Liberté, Égalité, Fraternité.'),
    (37, 'The first coin of the series of the German federal states: the Holsten Gate, a city gate of Lübeck from 1478.', 'Первая монета серии федеральных земель Германии: Голштинские ворота, городские ворота Любека 1478 года.'),
    (38, 'Issued by every country of the euro area to mark ten years of euro banknotes and coins.', 'Выпущена всеми странами еврозоны в честь десятилетия банкнот и монет евро.'),
    (39, 'France held the presidency of the Council of the European Union in the second half of 2008.', 'Франция председательствовала в Совете Европейского союза во второй половине 2008 года.');

INSERT INTO tbRevers (idRevers, ReversFile, idTitle) VALUES
    ('O001', 'Images/revers/O001.png', 1),
    ('O002', 'Images/revers/O002.png', 1),
    ('O005', 'Images/revers/O005.png', 1),
    ('O010', 'Images/revers/O010.png', 2),
    ('O020', 'Images/revers/O020.png', 2),
    ('O050', 'Images/revers/O050.png', 2),
    ('O100', 'Images/revers/O100.png', 3),
    ('O200', 'Images/revers/O200.png', 3),
    ('N001', 'Images/revers/N001.png', 1),
    ('N002', 'Images/revers/N002.png', 1),
    ('N005', 'Images/revers/N005.png', 1),
    ('N010', 'Images/revers/N010.png', 4),
    ('N020', 'Images/revers/N020.png', 4),
    ('N050', 'Images/revers/N050.png', 4),
    ('N100', 'Images/revers/N100.png', 4),
    ('N200', 'Images/revers/N200.png', 4);

INSERT INTO tbVarAvers (idVarAvers, VarAversTitleEN, VarAversTitleRU) VALUES
    ('DE#', 'Struck in five mints: A, D, F, G and J', 'Отчеканена на пяти монетных дворах: A, D, F, G и J'),
    ('DEA', 'Mint mark A (Berlin)', 'Знак монетного двора A (Берлин)'),
    ('DED', 'Mint mark D (Munich)', 'Знак монетного двора D (Мюнхен)'),
    ('DEF', 'Mint mark F (Stuttgart)', 'Знак монетного двора F (Штутгарт)'),
    ('DEG', 'Mint mark G (Karlsruhe)', 'Знак монетного двора G (Карлсруэ)'),
    ('DEJ', 'Mint mark J (Hamburg)', 'Знак монетного двора J (Гамбург)');

INSERT INTO tbQualities (idQuality, NameEN, NameRU, DescriptionEN, DescriptionRU, txtColor, bgColor, idOrder) VALUES
    (0, 'UNC',   'UNC',   'Uncirculated',           'Без обращения',                        '#FFFFFF', '#2E7D32', 1),
    (1, 'BU',    'BU',    'Brilliant uncirculated', 'Улучшенное качество без обращения',    '#FFFFFF', '#1565C0', 2),
    (2, 'Proof', 'Proof', 'Proof quality',          'Качество пруф',                        '#000000', '#FFD54F', 3),
    (3, 'VF',    'VF',    'Very fine, circulated',  'Очень хорошее, из обращения',          '#FFFFFF', '#757575', 4);

INSERT INTO tbEdges (idEdge, EdgeFile, DescriptionEN, DescriptionRU) VALUES
    (1, 'Images/edges/smooth.png',    'Smooth edge.', 'Гладкий гурт.'),
    (2, 'Images/edges/groove.png',    'Smooth edge with a groove.', 'Гладкий гурт с бороздкой.'),
    (3, 'Images/edges/scallops.png',  'Shaped edge with fine scallops.', 'Фигурный гурт с мелкими выемками.'),
    (4, 'Images/edges/flower.png',    'Plain edge with seven indents (Spanish flower).', 'Гладкий гурт с семью углублениями (испанский цветок).'),
    (5, 'Images/edges/segmented.png', 'Interrupted fine milling: three milled and three smooth sections.', 'Прерывистое мелкое рифление: три рифлёных и три гладких участка.'),
    (6, 'Images/edges/de200.png',     'Fine milling with the lettering EINIGKEIT UND RECHT UND FREIHEIT and the federal eagle.', 'Мелкое рифление с надписью EINIGKEIT UND RECHT UND FREIHEIT и федеральным орлом.'),
    (7, 'Images/edges/fr200.png',     'Fine milling with the lettering 2 ** repeated six times.', 'Мелкое рифление с шестикратно повторённой надписью 2 **.');

INSERT INTO tbMints (idMint, NameEN, NameRU) VALUES
    ('ADFGJ', 'Berlin (A), Munich (D), Stuttgart (F), Karlsruhe (G), Hamburg (J)', 'Берлин (A), Мюнхен (D), Штутгарт (F), Карлсруэ (G), Гамбург (J)'),
    ('A',     'Berlin', 'Берлин'),
    ('D',     'Munich', 'Мюнхен'),
    ('F',     'Stuttgart', 'Штутгарт'),
    ('G',     'Karlsruhe', 'Карлсруэ'),
    ('J',     'Hamburg', 'Гамбург'),
    ('PES',   'Monnaie de Paris, Pessac', 'Парижский монетный двор, Пессак');

INSERT INTO tbMasters (idMaster, MasterType, Name) VALUES
    (1, 'D', 'Rolf Lederbogen'),
    (2, 'D', 'Reinhard Heinsdorff'),
    (3, 'D', 'Heinz Hoyer'),
    (4, 'D', 'Sneschana Russewa-Hoyer'),
    (5, 'D', 'Fabienne Courtiade'),
    (6, 'D', 'Laurent Jorio'),
    (7, 'G', 'Oscar Roty'),
    (8, 'D', 'Joaquin Jimenez'),
    (9, 'D', 'Helmut Andexlinger');

-- 1 DE cents, 2 DE 10-50 cent, 3 DE euro, 4 FR cents, 5 FR 10-50 cent, 6 FR euro,
-- 7 DE 2006, 8 common issue 2012, 9 FR 2008
INSERT INTO tbMadeBy (idMadeBy, idMaster) VALUES
    (1, 1), (2, 2), (3, 3), (3, 4), (4, 5), (5, 6), (5, 7), (6, 8), (7, 3), (8, 9), (9, 8);

INSERT INTO tbReadMore (idReadMore, ReferenceEN, ReferenceRU) VALUES
    (1, 'German_euro_coins', 'Монеты_евро_Германии'),
    (2, 'French_euro_coins', 'Монеты_евро_Франции'),
    (3, '2_euro_commemorative_coins', 'Памятные_монеты_2_евро');

INSERT INTO tbPriceComments (idPriceComment, PriceCommentEN, PriceCommentRU) VALUES
    (1, 'Average dealer price in UNC', 'Средняя цена у торговцев в качестве UNC'),
    (2, 'Average price of a full set of the five mint marks', 'Средняя цена полного набора из пяти знаков монетных дворов'),
    (3, 'Not issued yet: expected price', 'Ещё не выпущена: ожидаемая цена');

-- Circulation coins: Germany and France, 2002 (old map) and 2024 (new map)
INSERT INTO tbCoins (idCoin, idCountry, idType, Value, Year, VarAvers, idRevers, IssueDate, AversFile, idTitle, idMint, idEdge, idReadMore, idMadeBy, idComment, qTotal, qUNC, qBU, qProof, apprPrice) VALUES
    ('DE2002001R-', 'DE', 'R1', '001', 2002, NULL, 'O', '2002-01-01', 'Images/avers/de_001.png', 11, 'ADFGJ', 1, 1, 1, 31, 1633288000, 1633028000, 130000, 130000, NULL),
    ('DE2002002R-', 'DE', 'R1', '002', 2002, NULL, 'O', '2002-01-01', 'Images/avers/de_002.png', 11, 'ADFGJ', 2, 1, 1, 31, 1386675000, 1386415000, 130000, 130000, NULL),
    ('DE2002005R-', 'DE', 'R1', '005', 2002, NULL, 'O', '2002-01-01', 'Images/avers/de_005.png', 11, 'ADFGJ', 1, 1, 1, 31, 1378560000, 1378300000, 130000, 130000, NULL),
    ('DE2002010R-', 'DE', 'R1', '010', 2002, NULL, 'O', '2002-01-01', 'Images/avers/de_010.png', 12, 'ADFGJ', 3, 1, 2, 32, 1452506000, 1452246000, 130000, 130000, NULL),
    ('DE2002020R-', 'DE', 'R1', '020', 2002, NULL, 'O', '2002-01-01', 'Images/avers/de_020.png', 12, 'ADFGJ', 4, 1, 2, 32, 1290701000, 1290441000, 130000, 130000, NULL),
    ('DE2002050R-', 'DE', 'R1', '050', 2002, NULL, 'O', '2002-01-01', 'Images/avers/de_050.png', 12, 'ADFGJ', 3, 1, 2, 32, 1346197000, 1345937000, 130000, 130000, NULL),
    ('DE2002100R-', 'DE', 'R1', '100', 2002, NULL, 'O', '2002-01-01', 'Images/avers/de_100.png', 13, 'ADFGJ', 5, 1, 3, 33, 1593036000, 1592776000, 130000, 130000, NULL),
    ('DE2002200R-', 'DE', 'R1', '200', 2002, NULL, 'O', '2002-01-01', 'Images/avers/de_200.png', 13, 'ADFGJ', 6, 1, 3, 33, 1011735000, 1011475000, 130000, 130000, NULL),
    ('DE2024001R-', 'DE', 'R2', '001', 2024, NULL, 'N', NULL,         'Images/avers/de_001.png', 11, 'ADFGJ', 1, 1, 1, 31,  284650000,  284480000, 100000,  70000, NULL),
    ('DE2024002R-', 'DE', 'R2', '002', 2024, NULL, 'N', NULL,         'Images/avers/de_002.png', 11, 'ADFGJ', 2, 1, 1, 31,  231170000,  231000000, 100000,  70000, NULL),
    ('DE2024005R-', 'DE', 'R2', '005', 2024, NULL, 'N', NULL,         'Images/avers/de_005.png', 11, 'ADFGJ', 1, 1, 1, 31,  187420000,  187250000, 100000,  70000, NULL),
    ('DE2024010R-', 'DE', 'R2', '010', 2024, NULL, 'N', NULL,         'Images/avers/de_010.png', 12, 'ADFGJ', 3, 1, 2, 32,  142930000,  142760000, 100000,  70000, NULL),
    ('DE2024020R-', 'DE', 'R2', '020', 2024, NULL, 'N', NULL,         'Images/avers/de_020.png', 12, 'ADFGJ', 4, 1, 2, 32,  118370000,  118200000, 100000,  70000, NULL),
    ('DE2024050R-', 'DE', 'R2', '050', 2024, NULL, 'N', NULL,         'Images/avers/de_050.png', 12, 'ADFGJ', 3, 1, 2, 32,   61570000,   61400000, 100000,  70000, NULL),
    ('DE2024100R-', 'DE', 'R2', '100', 2024, NULL, 'N', NULL,         'Images/avers/de_100.png', 13, 'ADFGJ', 5, 1, 3, 33,   40270000,   40100000, 100000,  70000, NULL),
    ('DE2024200R-', 'DE', 'R2', '200', 2024, NULL, 'N', NULL,         'Images/avers/de_200.png', 13, 'ADFGJ', 6, 1, 3, 33,   35470000,   35300000, 100000,  70000, NULL),
    ('FR2002001R-', 'FR', 'R',  '001', 2002, NULL, 'O', '2002-01-01', 'Images/avers/fr_001.png', 14, 'PES',   1, 2, 4, 34, 1058010000, 1057930000,  40000,  40000, NULL),
    ('FR2002002R-', 'FR', 'R',  '002', 2002, NULL, 'O', '2002-01-01', 'Images/avers/fr_002.png', 14, 'PES',   2, 2, 4, 34,  874260000,  874180000,  40000,  40000, NULL),
    ('FR2002005R-', 'FR', 'R',  '005', 2002, NULL, 'O', '2002-01-01', 'Images/avers/fr_005.png', 14, 'PES',   1, 2, 4, 34,  583710000,  583630000,  40000,  40000, NULL),
    ('FR2002010R-', 'FR', 'R',  '010', 2002, NULL, 'O', '2002-01-01', 'Images/avers/fr_010.png', 15, 'PES',   3, 2, 5, 35,  421530000,  421450000,  40000,  40000, NULL),
    ('FR2002020R-', 'FR', 'R',  '020', 2002, NULL, 'O', '2002-01-01', 'Images/avers/fr_020.png', 15, 'PES',   4, 2, 5, 35,  316280000,  316200000,  40000,  40000, NULL),
    ('FR2002050R-', 'FR', 'R',  '050', 2002, NULL, 'O', '2002-01-01', 'Images/avers/fr_050.png', 15, 'PES',   3, 2, 5, 35,  207860000,  207780000,  40000,  40000, NULL),
    ('FR2002100R-', 'FR', 'R',  '100', 2002, NULL, 'O', '2002-01-01', 'Images/avers/fr_100.png', 16, 'PES',   5, 2, 6, 36,  205620000,  205540000,  40000,  40000, NULL),
    ('FR2002200R-', 'FR', 'R',  '200', 2002, NULL, 'O', '2002-01-01', 'Images/avers/fr_200.png', 16, 'PES',   7, 2, 6, 36,  167560000,  167480000,  40000,  40000, NULL),
    ('FR2024001R-', 'FR', 'R',  '001', 2024, NULL, 'N', NULL,         'Images/avers/fr_001.png', 14, 'PES',   1, 2, 4, 34,  190025000,  190000000,  15000,  10000, NULL),
    ('FR2024002R-', 'FR', 'R',  '002', 2024, NULL, 'N', NULL,         'Images/avers/fr_002.png', 14, 'PES',   2, 2, 4, 34,  160025000,  160000000,  15000,  10000, NULL),
    ('FR2024005R-', 'FR', 'R',  '005', 2024, NULL, 'N', NULL,         'Images/avers/fr_005.png', 14, 'PES',   1, 2, 4, 34,   90025000,   90000000,  15000,  10000, NULL),
    ('FR2024010R-', 'FR', 'R',  '010', 2024, NULL, 'N', NULL,         'Images/avers/fr_010.png', 15, 'PES',   3, 2, 5, 35,   60025000,   60000000,  15000,  10000, NULL),
    ('FR2024020R-', 'FR', 'R',  '020', 2024, NULL, 'N', NULL,         'Images/avers/fr_020.png', 15, 'PES',   4, 2, 5, 35,   40025000,   40000000,  15000,  10000, NULL),
    ('FR2024050R-', 'FR', 'R',  '050', 2024, NULL, 'N', NULL,         'Images/avers/fr_050.png', 15, 'PES',   3, 2, 5, 35,   15025000,   15000000,  15000,  10000, 0.80),
    ('FR2024100R-', 'FR', 'R',  '100', 2024, NULL, 'N', NULL,         'Images/avers/fr_100_2022.png', 17, 'PES', 5, 2, 6, 36,  10025000,  10000000,  15000,  10000, 1.50),
    ('FR2024200R-', 'FR', 'R',  '200', 2024, NULL, 'N', NULL,         'Images/avers/fr_200_2022.png', 17, 'PES', 7, 2, 6, 36,  10025000,  10000000,  15000,  10000, 2.50);

-- Commemorative 2 euro coins. DE2006200C- is kept under its five mint-mark variants;
-- DE2028200C- is not issued yet.
INSERT INTO tbCoins (idCoin, idCountry, idType, Value, Year, VarAvers, idRevers, IssueDate, AversFile, idTitle, idMint, idEdge, idReadMore, idMadeBy, idComment, qTotal, qUNC, qBU, qProof, apprPrice) VALUES
    ('DE2006200C-',  'DE', 'C1', '200', 2006, '#',  'O', '2006-02-03', 'Images/avers/DE2006200C.png',  21, 'ADFGJ', 6, 3, 7,    37,   31000000, 30300000, 400000, 300000, 3.00),
    ('DE2006200C-A', 'DE', 'V',  '200', 2006, 'A',  'O', '2006-02-03', 'Images/avers/DE2006200C.png',  21, 'A',     6, 3, 7,    37,    6200000,  6060000,  80000,  60000, 3.00),
    ('DE2006200C-D', 'DE', 'V',  '200', 2006, 'D',  'O', '2006-02-03', 'Images/avers/DE2006200C.png',  21, 'D',     6, 3, 7,    37,    6200000,  6060000,  80000,  60000, 3.00),
    ('DE2006200C-F', 'DE', 'V',  '200', 2006, 'F',  'O', '2006-02-03', 'Images/avers/DE2006200C.png',  21, 'F',     6, 3, 7,    37,    6200000,  6060000,  80000,  60000, 3.00),
    ('DE2006200C-G', 'DE', 'V',  '200', 2006, 'G',  'O', '2006-02-03', 'Images/avers/DE2006200C.png',  21, 'G',     6, 3, 7,    37,    6200000,  6060000,  80000,  60000, 3.00),
    ('DE2006200C-J', 'DE', 'V',  '200', 2006, 'J',  'O', '2006-02-03', 'Images/avers/DE2006200C.png',  21, 'J',     6, 3, 7,    37,    6200000,  6060000,  80000,  60000, 3.00),
    ('DE2012200S-',  'DE', 'C2', '200', 2012, NULL, 'N', '2012-01-02', 'Images/avers/DE2012200S.png',  22, 'ADFGJ', 6, 3, 8,    38,   30000000, 29400000, 320000, 280000, 2.80),
    ('DE2024200C-',  'DE', 'C1', '200', 2024, NULL, 'N', '2024-01-30', 'Images/avers/DE2024200C.png',  23, 'ADFGJ', 6, 3, NULL, NULL, 30500000, 30000000, 250000, 250000, 2.50),
    ('DE2028200C-',  'DE', 'C1', '200', 2028, NULL, 'N', '2028-02-01', 'Images/avers/DE2028200C.png',  24, 'ADFGJ', 6, 3, NULL, NULL, NULL,     NULL,     NULL,   NULL,   NULL),
    ('FR2008200C-',  'FR', 'C1', '200', 2008, NULL, 'N', '2008-07-01', 'Images/avers/FR2008200C.png',  25, 'PES',   7, 3, 9,    39,   20015000, 20000000,  10000,   5000, 3.50),
    ('FR2012200S-',  'FR', 'C2', '200', 2012, NULL, 'N', '2012-01-02', 'Images/avers/FR2012200S.png',  22, 'PES',   7, 3, 8,    38,   10025000, 10000000,  15000,  10000, 3.00),
    ('FR2024200C1-', 'FR', 'C1', '200', 2024, NULL, 'N', '2024-04-24', 'Images/avers/FR2024200C1.png', 26, 'PES',   7, 3, NULL, NULL, 15020000, 15000000,  15000,   5000, 2.50),
    ('FR2024200C2-', 'FR', 'C1', '200', 2024, NULL, 'N', '2024-09-16', 'Images/avers/FR2024200C2.png', 27, 'PES',   7, 3, NULL, NULL,  5020000,  5000000,  15000,   5000, 3.00);

INSERT INTO tbPrices (idCoin, currentPrice, Link, idPriceComment) VALUES
    ('DE2006200C-',  18.50, 'https://www.ebay.de/sch/i.html?_nkw=2+euro+2006+Holstentor+ADFGJ', 2),
    ('DE2012200S-',   3.20, 'https://www.ebay.de/sch/i.html?_nkw=2+euro+2012+Deutschland',      1),
    ('DE2028200C-',   NULL, NULL,                                                              3),
    ('FR2008200C-',   4.00, 'https://www.ebay.fr/sch/i.html?_nkw=2+euro+2008+presidence',        1),
    ('FR2024200C2-',  NULL, 'https://www.ebay.fr/sch/i.html?_nkw=2+euro+2024+Notre-Dame',        NULL),
    ('FR2002001R-',   0.10, NULL,                                                              1);

COMMIT;
