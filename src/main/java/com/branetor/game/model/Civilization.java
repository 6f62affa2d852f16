/*
 * Keeps, for each player, a counter per unit type that numbers generated unit names, and draws
 * commander and battle names at random. The constructor seeds every non-NONE type at 1 for each
 * player. fromReader rebuilds that structure and then overwrites counts from GDNMR/P/PD elements,
 * and write emits the same tags and attributes. nextUnitName reads a counter, increments it and
 * adds an English ordinal suffix. The random pickers draw names without repeats until the pool
 * runs out, then refill it.
 */
package com.branetor.game.model;

import com.branetor.random.SeededRandom;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Civilization {
  private static String[] battleNames = new String[] { "Aaran", "Actium", "Agincourt", "Alamo",
      "Alma", "Amiens", "Amphipolis", "Antietam Creek", "Arbedo", "Ashdown", "Athens", "Auerstadt",
      "Austerlitz", "Bagradas", "Balaklava", "Balapur", "Bannockburn", "Barfleur", "Barnet",
      "Bautzen", "Beecher's Island", "Belleau Wood", "Benghazi", "Betwa", "Blenheim", "Blore Heath",
      "Borodino", "Bosworth", "Boyne", "Breed's Hill", "Breitenfeld", "Buena Vista",
      "Bull Run Creek", "Bunker Hill", "Busaco", "Cambrai", "Camperdown", "Cannae", "Caporetto",
      "Cassino", "Caudine Forks", "Cawnpore", "Chaeronea", "Chalons", "Chancellorsville", "Chesma",
      "Chickamauga Creek", "Chippewa River", "Civitate", "Cocherel", "Colenso", "Coronel", "Crecy",
      "Cross Lake", "Culloden", "Cunaxa", "Dabik", "Denain", "Dien Bien Phu", "Dominica",
      "Dorylaeum", "Drepana", "Dresden", "Dupplin Moor", "Dyle", "Edgehill", "El Alamein",
      "Elk River", "Evesham", "Eylau", "Fehrbellin", "Five Forks", "Fleurus", "Fontenoy",
      "Friedland", "Fuentes de Onoro", "Fulford", "Gaugamela", "Gaza", "Gettysburg", "Golan Heights",
      "Gorlice", "Granicus River", "Grantham", "Greasy Grass", "Gujrat", "Hampton Roads", "Hastings",
      "Heligoland Bight", "Heraclea", "Hohenfriedburg", "Hue", "Hydaspes", "Hysiae", "Ilipa",
      "Isandlhwana", "Isonzo", "Issus", "Iwo Jima", "Jankau", "Jemappes", "Jena", "Jhelum River",
      "Jutland", "Kablinu", "Kadesh", "Kolin", "Koniggratz", "Kossovo", "Kursk", "La Hougue",
      "La Loiera", "Laing's Nek", "Lech", "Legnano", "Leipzig", "Lepanto", "Leuthen", "Ligny",
      "Lissa", "Little Big Horn", "Lowestoft", "Lutzen", "Magenta", "Maiwand", "Majuba Hill",
      "Malplaquet", "Manila", "Manzikert", "Marathon", "Marne", "Marston Moor", "Meeanee",
      "Meloria", "Midway", "Minden", "Mitla Pass", "Mobile Bay", "Modder River", "Modon", "Mollwitz",
      "Monogahela", "Naseby", "Navarino", "Neerwinden", "New Orleans", "Nicopolis", "Nissa",
      "Novara", "Orchomenus", "Oudenarde", "Passchendaele", "Pavia", "Pharsalus", "Plataea",
      "Poitiers", "Poltava", "Portland", "Preston", "Pydna", "Qadisiya", "Quatre Bras", "Quesnoi",
      "Ramillies", "Ratanpur", "Ravenna", "Ridaneih", "Rivoli", "Rocroi", "Rossbach", "Saigon",
      "Salamanca", "Salamis", "San Jacinto", "San Juan de Ulua", "Santiago", "Saratoga", "Sedan",
      "Sedgemoor", "Sempach", "Shijo Nawate", "Shiloh", "Sikri", "Sluys", "Solferino", "Somme",
      "Spion Kop", "St Albans", "St Gotthard", "Stalingrad", "Stamford Bridge", "Stirling Bridge",
      "Tadinae", "Talavera", "Talikota", "Tannenberg", "Tenchebrai", "Texel", "Thapsus",
      "Thermopylae", "Tobruk", "Tours", "Towton", "Trafalgar", "Trenton", "Tsishima", "Tunisia",
      "Ulm", "Ulundi", "Valmy", "Verdun", "Versailles", "Vimeiro", "Vittoria", "Wagram", "Wakefield",
      "Wandewash", "Washita", "Waterloo", "White Mountain", "Wounded Knee", "Yalu River", "Ypres",
      "Zama" };

  private static final String[] commanderNames = new String[] { "Aetius", "Auchinleck", "Beatty",
      "Belisarius", "Blucher", "Caesar", "de Coligny", "Crassus", "Custer", "de Ruyter", "Dewey",
      "Doria", "Falkenhayn", "Foch", "Genghis", "Grant", "Guiscard", "Houston", "Hulegu", "Jackson",
      "Jellicoe", "Joffre", "Kitchener", "Kublai", "Kuropatkin", "Kutuzov", "Lawrence", "Lee",
      "Ludendorff", "Marmont", "von Moltke", "Mongke", "Nelson", "Ogodei", "Pakenham", "Pasha",
      "Pisani", "Roosevelt", "Santa Ana", "von Scheer", "Sherman", "Togo", "Travis", "Turenne",
      "Washington", "Wolfe", "Ozymandias" };

  /**
   * The seed comes from the current time, so draws differ between runs. The seed is not written by
   * write.
   */
  public final SeededRandom random = new SeededRandom(Long.toString(System.currentTimeMillis()));

  /**
   * The index is the player id. Each map gives the number the next unit of that type will receive.
   */
  private Vector<Map<UnitType, Integer>> unitCounts = new Vector<Map<UnitType, Integer>>();

  public final int playerCount;

  public Civilization(int playerCount) {
    this.playerCount = playerCount;
    UnitType[] types = UnitType.values();

    for (int i = 0; i < playerCount; i++) {
      Map<UnitType, Integer> playerMap = new HashMap<UnitType, Integer>();
      unitCounts.add(playerMap);
      // Counters start at 1, so a player's first unit of a type is named "1st".
      for (int j = 0; j < types.length; j++) {
        if (types[j] != UnitType.NONE) {
          playerMap.put(types[j], 1);
        }
      }
    }
  }

  public static Civilization fromReader(KeyValueStore xml) {
    xml.load("GDNMR");
    // Players are created from NP before any counts are read, so that unitCounts.get(playerId)
    // finds a map; a PID outside that range makes Vector.get throw.
    int playerCount = IntParser.parseIntOrZero(xml.attributes().get("NP"));

    Civilization civ = new Civilization(playerCount);
    // The player loop runs only when the store reports dirty after loading the root, and it
    // continues while readAttr returns another name.
    if (xml.isDirty()) {
      String item = "P";
      do {
        xml.load(item);
        int playerId = IntParser.parseIntOrZero(xml.attributes().get("PID"));
        if (xml.isDirty()) {
          String subItem = "PD";
          do {
            xml.load(subItem);
            Map<String, String> attrs = xml.attributes();
            UnitType type = UnitType.fromCode(attrs.get("UT"));
            int count = IntParser.parseIntOrZero(attrs.get("V"));
            // Loaded counts overwrite the seeded 1s; types with no PD entry keep 1.
            civ.unitCounts.get(playerId).put(type, count);
            xml.save(subItem);
            subItem = xml.readAttr(subItem);
          } while (subItem != null);
        }
        xml.save(item);
        item = xml.readAttr(item);
      } while (item != null);
    }
    xml.save("GDNMR");
    return civ;
  }

  /**
   * A fresh copy is returned on each call, so removals during random draws never touch the static
   * arrays.
   */
  private Vector<String> getCommanderNames() {
    Vector<String> result = new Vector<String>();
    for (int i = 0; i < commanderNames.length; i++) {
      result.add(commanderNames[i]);
    }
    return result;
  }

  private Vector<String> getBattleNames() {
    Vector<String> result = new Vector<String>();
    for (int i = 0; i < battleNames.length; i++) {
      result.add(battleNames[i]);
    }
    return result;
  }

  public String nextUnitName(int playerId, UnitType type) {
    String result = "A ";
    // Player -1 yields "A " plus the title and leaves all counters unchanged.
    if (playerId != -1) {
      int count = unitCounts.get(playerId).get(type).intValue();
      unitCounts.get(playerId).put(type, count + 1);
      String id = Integer.toString(count);
      // Teens take "th" regardless of the last digit: 111 gives "111th", 21 "21st", 22 "22nd", 103
      // "103rd", 14 "14th".
      if (count % 100 == 11 || count % 100 == 12 || count % 100 == 13) {
        result = id + "th ";
      } else if (count % 10 == 1) {
        result = id + "st ";
      } else if (count % 10 == 2) {
        result = id + "nd ";
      } else if (count % 10 == 3) {
        result = id + "rd ";
      } else {
        result = id + "th ";
      }
    }
    result = result + type.stats.title;
    return result;
  }

  public void write(TagWriter xml) throws Throwable {
    xml.startTag("GDNMR");
    xml.writeAttr("NP", Integer.toString(playerCount));
    // One P element is written per player, using its index as PID. PD order follows HashMap
    // iteration, which fromReader does not depend on because it reads UT by attribute.
    for (int i = 0; i < unitCounts.size(); i++) {
      xml.startTag("P");
      xml.writeAttr("PID", Integer.toString(i));
      Map<UnitType, Integer> playerCounts = unitCounts.get(i);
      for (UnitType type : playerCounts.keySet()) {
        xml.startTag("PD");
        xml.writeAttr("UT", type.code);
        xml.writeAttr("V", Integer.toString(playerCounts.get(type).intValue()));
        xml.endTag();
      }
      xml.endTag();
    }
    xml.endTag();
  }

  /**
   * With 50 requested from the 47 commander names, the first 47 are distinct, and after the refill
   * the last 3 may repeat earlier ones. A count of 0 returns an empty array.
   */
  public String[] randomCommanders(int count) {
    Vector<String> remainingNames = getCommanderNames();
    String[] result = new String[count];
    for (int i = 0; i < count; i++) {
      if (remainingNames.size() == 0) {
        remainingNames = getCommanderNames();
      }
      // Removing the drawn index shrinks the pool, which prevents repeats within one pass.
      result[i] = remainingNames.remove(random.nextInt(remainingNames.size()));
    }
    return result;
  }

  /**
   * Works the same way as randomCommanders, over the battle name list.
   */
  public String[] randomBattles(int count) {
    Vector<String> remainingNames = getBattleNames();
    String[] result = new String[count];
    for (int i = 0; i < count; i++) {
      if (remainingNames.size() == 0) {
        remainingNames = getBattleNames();
      }
      result[i] = remainingNames.remove(random.nextInt(remainingNames.size()));
    }
    return result;
  }
}
