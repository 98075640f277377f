package torsatec.levels;

import java.util.StringTokenizer;

import torsatec.Game;
import torsatec.creatures.bees.BeeFlock;
import torsatec.creatures.emitters.EmitterManager;
import torsatec.creatures.frogs.FrogFactory;
import torsatec.creatures.ladybirds.LadybirdFactory;
import torsatec.creatures.monsters.MonsterSpawner;
import torsatec.creatures.snakes.SnakeSpawner;
import torsatec.creatures.spiders.SpiderFactory;
import torsatec.creatures.spirits.SpiritFactory;
import torsatec.creatures.trailers.TrailerFactory;
import torsatec.fungus.FungusPool;
import torsatec.gui.GameControls;
import torsatec.images.ImageRecipe;
import torsatec.images.SpriteLibrary;
import torsatec.images.TileRenderer;
import torsatec.images.named.ImageRegistry;
import torsatec.map.TileGrid;
import torsatec.objects.GameItem;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.ObjectRegistry;
import torsatec.objects.diamonds.DiamondCounter;
import torsatec.objects.properties.PropertyGroup;
import torsatec.objects.properties.PropertyMask;
import torsatec.repton.SessionManager;
import torsatec.resources.ResourceLoader;
import torsatec.rocks.LandingTriggers;
import torsatec.rocks.BoulderPhysics;
import torsatec.utilities.StringUtil;

public class Level implements LevelMarker {
   public DiamondCounter diamonds;
   public LevelList owner;
   public LandingTriggers rocks = new LandingTriggers();
   public int width;
   public int height;
   public int enterX;
   public int enterY;
   public int cursorX;
   public int cursorY;
   public int radiusMin;
   public int radiusMid;
   public int radiusMed;
   public int radiusMax;
   boolean wallDirty;
   boolean rockDirty;
   boolean woodDirty;
   boolean metalDirty;
   boolean edgeDirty;
   boolean backgroundsDirty;
   boolean earthDirty;
   boolean fungusDirty;
   public boolean fullCorners;
   public boolean notDeadly;
   public boolean podsDrop;
   public boolean lessInfection;
   public boolean noSeeds;
   public boolean noTubers;
   public String fungusChar;
   public String fungusDelayText;
   public int fungusDelay;
   public MonsterSpawner monsters;
   public SpiritFactory spirits;
   public BeeFlock bees;
   public LadybirdFactory ladybirds;
   public FrogFactory frogs;
   public SpiderFactory spiders;
   public TrailerFactory trailers;
   public SnakeSpawner snakes;
   public EmitterManager emitters;
   public FungusPool fungus;
   public BoulderPhysics boulders;
   public TileGrid grid;
   public String rawText;
   public String fungusVirusText;
   public String descriptionText;
   public String authorText;
   public String nameText;
   public String passwordText;
   public String extendsText;
   public String emittersText;
   public String radiusMinText;
   public String radiusMidText;
   public String radiusMedText;
   public String radiusMaxText;
   public String texturesText;
   public String objectsText;
   public String propertiesText;
   public String backgroundPropertiesText;
   public String bgCharText;
   public String levelName;
   public String wallText;
   public String rockText;
   private String woodText;
   private String metalText;
   private String edgeText;
   public String[] backgroundTexts = new String[16];
   private String earthText;
   private String fungusText;
   static boolean[] changedFlags = new boolean[211];
   static boolean[] clearFlags = new boolean[211];
   String[] objectTexts = new String[211];
   static Class componentClass;

   void load(String name) {
      resetChangeFlags();
      this.loadText(name);
      this.applyToGame();
   }

   void loadText(String name) {
      Class type = componentClass;
      if(componentClass == null) {
         try {
            type = Class.forName("[Ltorsatec.Run;").getComponentType();
         } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
         }

         componentClass = type;
      }

      String text = TextDecoder.bytesToText(ResourceLoader.loadZipEntry(type, "levels.zip", LevelList.levelDirectory(), (new StringBuffer(String.valueOf(name))).append(".text").toString()));
      String parent = StringUtil.between(text, "Extends: ", "\n");
      this.extendsText = parent;
      // every level except "base" first loads the level it extends
      if(!"base".equals(name)) {
         if(parent == null) {
            this.extendsText = "base";
         }

         this.loadText(this.extendsText);
      }

      this.rawText = text;
      this.fungusVirusText = this.extractSection(text, "Fungus virus");
      this.emittersText = this.extractSection(text, "Emitters");
      this.transportersText = this.extractSection(text, "Transporters");
      this.texturesText = this.extractSection(text, "Textures");
      this.objectsText = this.extractSection(text, "Objects");
      this.propertiesText = this.extractSection(text, "Properties");
      this.backgroundPropertiesText = this.extractSection(text, "BackgroundProperties");
      this.descriptionText = StringUtil.between(text, "Description: ", "\n");
      this.authorText = StringUtil.between(text, "Author: ", "\n");
      this.nameText = StringUtil.between(text, "Name: ", "\n");
      this.passwordText = StringUtil.between(text, "Password: ", "\n");
      this.bgCharText = StringUtil.between(text, "BGChar: ", "\n");
      this.radiusMinText = StringUtil.between(text, "Radius min: ", "\n");
      this.radiusMidText = StringUtil.between(text, "Radius mid: ", "\n");
      this.radiusMedText = StringUtil.between(text, "Radius med: ", "\n");
      this.radiusMaxText = StringUtil.between(text, "Radius max: ", "\n");
      if(this.fungusVirusText != null) {
         this.parseFlags();
      }

      String value = StringUtil.between(text, "Dimensions: ", " x ");

      try {
         this.width = Integer.parseInt(value);
      } catch (Exception ex) {
         this.width = 64;
      }

      value = StringUtil.between(text, (new StringBuffer("Dimensions: ")).append(value).append(" x ").toString(), "\n");

      try {
         this.height = Integer.parseInt(value);
      } catch (Exception ex) {
         this.height = 64;
      }

      value = StringUtil.between(text, "Enter at (", ",");

      try {
         this.enterX = Integer.parseInt(value);
      } catch (Exception ex) {
         this.enterX = -1;
      }

      value = StringUtil.between(text, (new StringBuffer("Enter at (")).append(value).append(",").toString(), ")");

      try {
         this.enterY = Integer.parseInt(value);
      } catch (Exception ex) {
         this.enterY = -1;
      }

      try {
         this.radiusMin = Integer.parseInt(this.radiusMinText);
      } catch (Exception ex) {
         this.radiusMin = 30;
      }

      try {
         this.radiusMid = Integer.parseInt(this.radiusMidText);
      } catch (Exception ex) {
         this.radiusMid = 40;
      }

      try {
         this.radiusMed = Integer.parseInt(this.radiusMedText);
      } catch (Exception ex) {
         this.radiusMed = 50;
      }

      try {
         this.radiusMax = Integer.parseInt(this.radiusMaxText);
      } catch (Exception ex) {
         this.radiusMax = 60;
      }

      this.showInfoInGui();
      this.parseTextures();
   }

   public String transportersText;

   private String extractSection(String source, String marker) {
      String result;
      if((result = StringUtil.between(source, marker, "\n\n")) == null) {
         return result;
      } else {
         return (new StringBuffer(String.valueOf(result))).append("\n").toString();
      }
   }

   private void parseFlags() {
      this.notDeadly = StringUtil.contains(this.fungusVirusText, "Not deadly");
      this.podsDrop = StringUtil.contains(this.fungusVirusText, "Pods drop");
      this.noSeeds = StringUtil.contains(this.fungusVirusText, "No seeds");
      this.noTubers = StringUtil.contains(this.fungusVirusText, "No tubers");
      this.lessInfection = StringUtil.contains(this.fungusVirusText, "Less infection");
      this.fungusChar = StringUtil.between(this.fungusVirusText, "Char: ", "\n");
      this.fungusDelayText = StringUtil.between(this.fungusVirusText, "Delay: ", "\n");
      if(this.fungusChar == null || this.fungusChar.length() == 0) {
         this.fungusChar = "\u00e0";
      }

      try {
         this.fungusDelay = Integer.parseInt(this.fungusDelayText);
      } catch (Exception ex) {
         this.fungusDelay = 64;
      }

   }

   void parseTextures() {
      this.wallText = this.findTexture("Wall: ", this.wallText);
      this.rockText = this.findTexture("Rock: ", this.rockText);
      this.woodText = this.findTexture("Wood: ", this.woodText);
      this.metalText = this.findTexture("Metal: ", this.metalText);
      this.edgeText = this.findTexture("Edge: ", this.edgeText);

      for(int i = 0; i < 16; ++i) {
         this.backgroundTexts[i] = this.findTexture((new StringBuffer("Background_")).append(i).append(": ").toString(), this.backgroundTexts[i]);
      }

      this.earthText = this.findTexture("Earth: ", this.earthText);
      this.fungusText = this.findTexture("Fungus: ", this.fungusText);
      String textures = this.texturesText;
      this.fullCorners = textures != null && textures.indexOf("FullCorners") > 0;
      this.parseObjectTexts();
   }

   void parseObjectTexts() {
      int index = 211;

      while(--index >= 0) {
         GameItem item;
         String name = (item = ObjectCatalog.catalog[index]).toString();
         String value;
         if((value = this.findObject((new StringBuffer(String.valueOf(name))).append(": ").toString())) != null) {
            this.objectTexts[index] = value;
         }

         if((value = this.findProperty((new StringBuffer(String.valueOf(name))).append(": ").toString())) != null) {
            this.setItemProperties(item, value);
         }
      }

      for(int i = 0; i < 16; ++i) {
         String value;
         if((value = this.findBackgroundProperty((new StringBuffer("Background_")).append(i).append(": ").toString())) != null) {
            ObjectRegistry.setProperties(i, this.parseProperties(value));
         }
      }

   }

   private void setItemProperties(GameItem item, String properties) {
      item.properties = this.parseProperties(properties);
   }

   private PropertyMask parseProperties(String properties) {
      PropertyMask mask = new PropertyMask();
      StringTokenizer tokenizer = new StringTokenizer(properties);

      while(tokenizer.hasMoreTokens()) {
         String token = tokenizer.nextToken();
         if("Extends".equals(token)) {
            mask = (PropertyMask)ObjectCatalog.findObject(tokenizer.nextToken()).properties.clone();
         } else if("Clear".equals(token)) {
            mask.clear();
         } else if(token.charAt(0) == 33) {
            mask.remove(PropertyGroup.find(token.substring(1)));
         } else {
            mask.add(PropertyGroup.find(token));
         }
      }

      return mask;
   }

   static void resetChangeFlags() {
      int index = 211;

      while(--index >= 0) {
         changedFlags[index] = true;
         clearFlags[index] = true;
      }

   }

   void applyToGame() {
      this.computeChanges();
      this.writeImages();
      this.moveQuietly(this.enterX, this.enterY);
   }

   void computeChanges() {
      this.wallDirty = this.wallChanged();
      this.rockDirty = this.rockChanged();
      this.woodDirty = this.woodChanged();
      this.metalDirty = this.metalChanged();
      this.edgeDirty = this.edgeChanged();
      this.backgroundsDirty = this.backgroundsChanged();
      this.earthDirty = this.earthChanged();
      this.fungusDirty = this.fungusChanged();
      int index = 211;

      while(--index >= 0) {
         changedFlags[index] = this.owner.previousLevel == null || !sameText(this.objectTexts[index], this.owner.previousLevel.objectTexts[index]);
         clearFlags[index] = changedFlags[index];
      }

   }

   public void forceRewrite() {
      this.setAllChanged();
      resetChangeFlags();
   }

   private void setAllChanged() {
      this.wallDirty = true;
      this.rockDirty = true;
      this.woodDirty = true;
      this.metalDirty = true;
      this.edgeDirty = true;
      this.backgroundsDirty = true;
      this.earthDirty = true;
      this.fungusDirty = true;
   }

   public void writeImages() {
      if(this.wallDirty) {
         ObjectCatalog.setImage(',', ImageRecipe.buildImage(this.wallText));
         ObjectCatalog.resetWalls();
      }

      if(this.rockDirty) {
         ObjectCatalog.setImage('?', ImageRecipe.buildImage(this.rockText));
         ObjectCatalog.resetRockObjects();
      }

      if(this.woodDirty) {
         ObjectCatalog.setImage('>', ImageRecipe.buildImage(this.woodText));
         ObjectCatalog.resetWoodObjects();
      }

      if(this.metalDirty) {
         ObjectCatalog.setImage('\u0084', ImageRecipe.buildImage(this.metalText));
         ObjectCatalog.resetMetalObjects();
      }

      if(this.edgeDirty) {
         SpriteLibrary.defaultFungus = ImageRecipe.buildImage(this.edgeText);
         ObjectCatalog.resetRockObjects();
      }

      String key;
      if(this.backgroundsDirty) {
         for(int i = 0; i < 16; ++i) {
            TileRenderer.imageSlots[i] = ImageRecipe.buildImage(this.backgroundTexts[i]);
            ImageRegistry.remove(key = (new StringBuffer("BACKGROUND_")).append(i).toString());
            ImageRegistry.add(key, TileRenderer.imageSlots[i]);
         }

         ObjectCatalog.clearAll();
      }

      if(this.earthDirty) {
         ObjectCatalog.setImage('\u0000', ImageRecipe.buildImage(this.earthText));
         ObjectCatalog.clearEarthObjects();
      }

      if(this.fungusDirty) {
         ObjectCatalog.setImage('P', ImageRecipe.buildImage(this.fungusText));
         ObjectCatalog.clearFungusObjects();
      }

      this.writeObjects();
   }

   void writeObjects() {
      this.writeObjectImages();
      this.resetChangedObjects();
   }

   private void writeObjectImages() {
      int index = 211;

      while(--index >= 0) {
         GameItem item;
         if((item = ObjectCatalog.catalog[index]) != null && changedFlags[index]) {
            if(index == 29) {
               this.writeRockVariants(index);
            } else if(this.objectTexts[index] != null) {
               ObjectCatalog.setImage(item.code, ImageRecipe.buildImage(this.objectTexts[index]));
            }
         }
      }

   }

   private void resetChangedObjects() {
      int index = 211;

      while(--index >= 0) {
         GameItem item;
         if((item = ObjectCatalog.catalog[index]) != null && clearFlags[index]) {
            ObjectCatalog.resetObject(item.code);
         }
      }

   }

   // codes 29..41 share one recipe, with "ROCK " replaced by "ROCK<n> "
   private void writeRockVariants(int index) {
      for(char code = 29; code <= 41; ++code) {
         ObjectCatalog.setImage(code, ImageRecipe.buildImage(StringUtil.replace(this.objectTexts[index], "ROCK ", (new StringBuffer("ROCK")).append(code - 29).append(" ").toString())));
      }

   }

   boolean woodChanged() {
      return this.owner.previousLevel != null && sameText(this.woodText, this.owner.previousLevel.woodText)?false:true;
   }

   boolean wallChanged() {
      return this.owner.previousLevel != null && sameText(this.wallText, this.owner.previousLevel.wallText)?false:true;
   }

   boolean rockChanged() {
      return this.owner.previousLevel != null && sameText(this.rockText, this.owner.previousLevel.rockText) && sameText(this.edgeText, this.owner.previousLevel.edgeText) && this.radiusMin == this.owner.previousLevel.radiusMin && this.radiusMid == this.owner.previousLevel.radiusMid && this.radiusMed == this.owner.previousLevel.radiusMed && this.radiusMax == this.owner.previousLevel.radiusMax?false:true;
   }

   boolean metalChanged() {
      return this.owner.previousLevel != null && sameText(this.metalText, this.owner.previousLevel.metalText)?false:true;
   }

   boolean edgeChanged() {
      return this.owner.previousLevel != null && sameText(this.edgeText, this.owner.previousLevel.edgeText)?false:true;
   }

   boolean earthChanged() {
      return this.owner.previousLevel != null && sameText(this.earthText, this.owner.previousLevel.earthText)?false:true;
   }

   boolean fungusChanged() {
      return this.owner.previousLevel != null && sameText(this.fungusText, this.owner.previousLevel.fungusText)?false:true;
   }

   boolean backgroundsChanged() {
      if(this.owner.previousLevel == null) {
         return true;
      } else {
         for(int i = 0; i < 16; ++i) {
            if(!sameText(this.backgroundTexts[i], this.owner.previousLevel.backgroundTexts[i])) {
               return true;
            }
         }

         return false;
      }
   }

   static boolean sameText(String first, String second) {
      if(first == null) {
         return false;
      } else {
         return second == null?false:first.equals(second);
      }
   }

   String findObject(String name) {
      return this.objectsText == null?null:this.findValue(this.objectsText, name);
   }

   String findProperty(String name) {
      return this.propertiesText == null?null:this.findValue(this.propertiesText, name);
   }

   String findBackgroundProperty(String name) {
      return this.backgroundPropertiesText == null?null:this.findValue(this.backgroundPropertiesText, name);
   }

   String findTexture(String key, String fallback) {
      return this.texturesText == null?fallback:((key = this.findValue(this.texturesText, key)) != null?key:fallback);
   }

   String findValue(String source, String marker) {
      String value;
      return (value = StringUtil.between(source, marker, "\n")) != null && value.length() >= 2?value:null;
   }

   void showInfoInGui() {
      GameControls.passwordLabel.setText(this.passwordText);
      GameControls.levelLabel.setText(this.nameText);
      GameControls.authorLabel.setText(this.authorText);
      GameControls.levelTitleLabel.setText(this.descriptionText);
   }

   public void moveTo(int x, int y) {
      this.cursorX = x;
      this.cursorY = y;
      this.placeAtPosition();
      System.gc();
   }

   void moveQuietly(int x, int y) {
      this.cursorX = x;
      this.cursorY = y;
      this.bindWindow();
      System.gc();
   }

   public void placeAtPosition() {
      this.bindWindow();
      char type;
      if((type = this.grid.getType(this.cursorX, this.cursorY)) == 42 || type == 208) {
         this.grid.setType(this.cursorX, this.cursorY, (char)208);
      } else {
         SessionManager.sessions[0].player.explodeAt();
      }

      System.gc();
   }

   public void bindWindow() {
      Game.board.bindWindow(this.cursorX, this.cursorY);
      System.gc();
   }

   /**
    * Rebuilds every image of the level, as after a change of tile size.
    */
   public void reset() {
      this.forceRewrite();
      this.writeImages();
   }

   public void initCreatures() {
      this.boulders = new BoulderPhysics();
      this.boulders.reset();
      this.fungus = new FungusPool();
      this.monsters = new MonsterSpawner();
      this.spirits = new SpiritFactory();
      this.bees = new BeeFlock();
      this.ladybirds = new LadybirdFactory();
      this.frogs = new FrogFactory();
      this.spiders = new SpiderFactory();
      this.trailers = new TrailerFactory();
      this.snakes = new SnakeSpawner();
      this.emitters = new EmitterManager();
      this.emitters.loadEmitters(this.emittersText);
   }
}
