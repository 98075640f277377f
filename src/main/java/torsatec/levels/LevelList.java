/*
 * Keeps the levels loaded in this session, tracks the current and previous level, and opens a
 * level by name. openLevel either reuses a stored level through enterLevel or loads a new one
 * through startLevel, then builds its tile grid, resets its creatures and loads its map. Each
 * switch first moves the current level to previousLevel, which Level compares against so it
 * rebuilds only changed images. The shared password index is read from levels.zip whenever a list
 * is built while loadOnConstruct is true.
 */
package torsatec.levels;

import torsatec.Game;
import torsatec.effects.AmbientEffects;
import torsatec.effects.particles.ParticleSystem;
import torsatec.effects.pops.PopEffectManager;
import torsatec.effects.replace.ReplaceEffectManager;
import torsatec.fungus.SporeSpread;
import torsatec.gui.GameControls;
import torsatec.map.MapLoader;
import torsatec.map.TileGrid;
import torsatec.objects.diamonds.DiamondCounter;
import torsatec.resources.ResourceLoader;
import torsatec.utilities.StringUtil;

public class LevelList {
   public Level[] levels;
   public static Level[] levelsBuffer;
   public static String indexText;
   public int count;
   public int capacity;
   public Level currentLevel;
   public Level previousLevel;
   static boolean loadOnConstruct = true;
   static Class componentClass;

   public static String levelDirectory() {
      return "level/";
   }

   public static void loadIndex() {
      Class type;
      // The class lookup is cached in componentClass, so it runs only on the first call; the class
      // is the anchor for loading from levels.zip.
      if((type = componentClass) == null) {
         try {
            type = Class.forName("[Ltorsatec.Run;").getComponentType();
         } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
         }

         componentClass = type;
      }

      indexText = TextDecoder.bytesToText(ResourceLoader.loadZipEntry(type, "levels.zip", levelDirectory(), "_index.text"));
   }

   public LevelList() {
      if(loadOnConstruct) {
         loadIndex();
      }

   }

   /**
    * Matches an index line such as "Password: ABC -> Level: cave", giving "cave" for password ABC.
    */
   public static String findLevelName(String password) {
      return StringUtil.between(indexText, new StringBuffer("Password: ").append(password).append(" -> Level: ").toString(), "\n");
   }

   public void unloadLevel() {
      this.saveCurrentLevel();
      this.currentLevel = null;
      this.resetLevels();
   }

   public Level startLevel(String name) {
      // Must run before load, because Level decides which images to rebuild by comparing against
      // previousLevel.
      this.saveCurrentLevel();
      Level level = new Level();
      this.currentLevel = level;
      level.owner = this;
      level.load(name);
      level.initCreatures();
      GameControls.setResetEnabled(true);
      return level;
   }

   public void enterLevel(Level level) {
      this.saveCurrentLevel();
      this.currentLevel = level;
      level.owner = this;
      level.applyToGame();
      Game.levelMap = level.grid;
      Game.mainView.map = level.grid;
      level.showInfoInGui();
      GameControls.setResetEnabled(false);
   }

   /**
    * Searches backwards from the most recently added level; with count 0 the first step reaches
    * index -1 and returns null. name must not be null.
    */
   public Level findLevel(String name) {
      int index = this.count;
      Level level;
      do {
         --index;
         if(index < 0) {
            return null;
         }

         level = this.levels[index];
      } while(!name.equals(level.levelName));

      return level;
   }

   public void addLevel(Level level) {
      // Levels past the 128th are silently dropped.
      if(this.count < 128) {
         if(this.count >= this.capacity) {
            this.growLevels();
         }

         this.levels[this.count++] = level;
      }
   }

   void growLevels() {
      // Grows by two slots; for example, capacity 4 becomes 6 and the first 4 entries are copied.
      levelsBuffer = new Level[this.capacity + 2];
      System.arraycopy(this.levels, 0, levelsBuffer, 0, this.capacity);
      this.levels = levelsBuffer;
      this.capacity += 2;
   }

   public void resetLevels() {
      // The existing array is kept. resetLevels must run before the first addLevel so that
      // growLevels has a non-null array to copy from.
      this.count = 0;
      if(this.levels == null) {
         this.capacity = 0;
         this.levels = new Level[this.capacity];
      }

   }

   public void openLevel(String name) {
      PopEffectManager.clear();
      ParticleSystem.clear();
      AmbientEffects.clearEffects();
      Level level;
      if((level = this.findLevel(name)) != null) {
         this.enterLevel(level);
      } else {
         level = this.startLevel(name);
         this.currentLevel = level;
         level.levelName = name;
         TileGrid grid;
         Game.levelMap = grid = new TileGrid(level.width, level.height);
         Game.mainView.map = grid;
         level.grid = grid;
         MapLoader.grid = grid;
         // The first character of the BGChar line sets what the grid returns outside its bounds,
         // so the level text or a level it extends must supply one.
         Game.levelMap.outOfBoundsValue = MapLoader.mapCharToForeground(level.bgCharText.charAt(0));
         level.boulders.clearEntities();
         level.trailers.reset();
         level.fungus.init();
         level.monsters.reset();
         level.snakes.reset();
         level.spirits.reset();
         level.bees.reset();
         level.ladybirds.reset();
         level.spiders.reset();
         level.frogs.reset();
         level.trailers.reset();
         ReplaceEffectManager.clear();
         // Map layers load after the creature resets and before diamond counting, so the count
         // sees the new map.
         MapLoader.loadMapLayers(level.rawText);
         level.diamonds = new DiamondCounter();
         level.diamonds.countDiamonds(Game.levelMap);
         MapLoader.addFlaggedObjects();
         MapLoader.updateEarthEdges();
         if(!Game.editorMode) {
            level.snakes.populate(Game.levelMap);
         }
      }

      // Runs for both new and revisited levels, but never in editor mode.
      if(!Game.editorMode) {
         SporeSpread.seedFromMap(Game.levelMap);
      }

   }

   void saveCurrentLevel() {
      this.previousLevel = this.currentLevel;
   }
}
