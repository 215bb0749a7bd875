/*
 * Holds one player's saved progress (GameData) and runs the per-player game rules over it.
 * loadData builds defaults, overlays the JSON save read from libGDX Preferences, then binds the
 * managers made in the constructor and rebuilds derived state. update is called each frame: it
 * adds up time and runs a one-second tick that counts down buffs, cooldowns, the stage timer and
 * auto-save. Gold, diamonds, levels, slot counts and buffs change through methods that set the
 * shared dirty flag and post GameEvents on eventBus. The constructor must run before loadData, and
 * loadData before update, because the tick code reads gameData and metaData.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.ui.ActionQueue;
import com.ui.BigInt;
import com.ui.DebugLog;
import com.ui.FuiException;
import com.norrivex.merge.plane.tycoon.data.AdDataManager;
import com.norrivex.merge.plane.tycoon.data.MonsterData;
import com.norrivex.merge.plane.tycoon.data.MonsterManager;
import com.norrivex.merge.plane.tycoon.data.MusicSettings;
import com.norrivex.merge.plane.tycoon.data.ParkManager;
import com.norrivex.merge.plane.tycoon.data.ParkingData;
import com.norrivex.merge.plane.tycoon.data.PlaneLevels;
import com.norrivex.merge.plane.tycoon.data.PlanePurchase;
import com.norrivex.merge.plane.tycoon.data.ServerTimeManager;
import com.norrivex.merge.plane.tycoon.game.BuffBoxManager;
import com.norrivex.merge.plane.tycoon.game.GuideChecker;
import com.norrivex.merge.plane.tycoon.game.SpecialPlaneManager;

import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import unnamed.ErrorReporter;

public class Player {
   private Json json;
   public PlaneGame game;
   public Player.GameData gameData;
   public JsonMeta metaData;
   public ParkManager parkManager;
   /**
    * Set true by addLevel, cutLevel and resetLevel; nothing in this class clears it.
    */
   public boolean levelChanged;
   private long loginTime;
   /**
    * Filled once, on the first login, from the time manager's elapsed seconds; calcOfflineReward
    * multiplies by it.
    */
   private int offlineSeconds;
   /**
    * Copied from the current stage's meta by initStageHp; addKill compares killCount against it to
    * end the wave.
    */
   private int monsterCount;
   public SpecialPlaneManager specialPlaneManager;
   public boolean adPlaying;
   /**
    * Starts each stage equal to totalStageHp and only goes down through subStageHp; it is not
    * clamped at zero.
    */
   public BigInt leftStageHp;
   public ServerTimeManager timeManager;
   /**
    * Stays null until onLogin finds a valid offline gap, and is null again after
    * clearOfflineReward.
    */
   private BigInt offlineReward;
   public PlanePurchase planePurchase;
   public MonsterManager monsterManager;
   public PlaneLevels planeLevels;
   public MusicSettings musicSettings;
   public GuideChecker guideChecker;
   private String logTag = "GamePlayer";
   /**
    * Upper bound for totalLimitCount; refreshLimitCount and addRewardLimit both stop at it.
    */
   public final int maxLimitCount = 7;
   /**
    * Upper bound for totalParkCount, enforced the same way as maxLimitCount.
    */
   public final int maxParkCount = 15;
   /**
    * Holds the frame time not yet spent on a second tick; update subtracts one second per tick, so
    * the fraction carries over.
    */
   private float secondTimer;
   public ActionQueue scheduler;
   /**
    * Preferences key under which the whole save string is stored and read.
    */
   private String saveKey;
   private final int defaultSaveCountdown;
   /**
    * Seconds left before tickAutoSave tries a save; every save and every saveIfDirty puts it back
    * to defaultSaveCountdown (10).
    */
   private int autoSaveCountdown;
   public boolean isPaused;
   /**
    * Set by any change to saved or stage state; save clears it, and saveIfDirty writes only while
    * it is set.
    */
   public boolean dirty;
   public boolean hasStarted;
   /**
    * An absence shorter than this many seconds earns no offline reward.
    */
   private int minOfflineSeconds;
   private boolean isOfflineRewardValid;
   public AdDataManager adManager;
   public boolean inBossBattle;
   public int stageTimeLeft;
   public int killCount;
   public BigInt totalStageHp;
   /**
    * While true, tickStageTimer does not count down.
    */
   public boolean isSpeedIdle;
   /**
    * Lets the stage timer run even on the first launch, when enterGameCount is 1.
    */
   public boolean forceStageTimer;
   public EventBus eventBus;
   /**
    * Set false in the constructor; while false, encrypt and decrypt return their input, so the
    * save is stored as plain JSON.
    */
   private boolean encryptEnabled;
   private SecretKey secretKey;
   private Preferences preferences;
   public LockController lockController = new LockController();

   /**
    * Creates the BigInt-aware Json and opens the "MergeSpace" preferences before any manager
    * exists, then gives each manager this Player. No data is read here; loadData binds the
    * managers later.
    */
   public Player(PlaneGame game) {
      this.levelChanged = false;
      this.secondTimer = 0.0F;
      this.scheduler = new ActionQueue();
      this.saveKey = "data";
      this.defaultSaveCountdown = 10;
      this.hasStarted = false;
      this.minOfflineSeconds = 60;
      this.isOfflineRewardValid = false;
      this.inBossBattle = false;
      this.totalStageHp = BigInt.ZERO;
      this.isSpeedIdle = true;
      this.forceStageTimer = false;
      this.game = game;
      this.encryptEnabled = false;
      this.json = new Json();
      addBigIntSerializer(this.json);
      this.preferences = Gdx.app.getPreferences("MergeSpace");
      this.secretKey = this.createSecretKey();
      this.eventBus = new EventBus();
      this.parkManager = new ParkManager(this);
      this.planePurchase = new PlanePurchase(this);
      this.monsterManager = new MonsterManager(this);
      this.planeLevels = new PlaneLevels(this);
      this.musicSettings = new MusicSettings(this);
      this.guideChecker = new GuideChecker(this);
      this.timeManager = new ServerTimeManager(this);
      this.adManager = new AdDataManager(this);
      this.specialPlaneManager = new SpecialPlaneManager(this);
   }

   /**
    * Builds a new player's state from the constant meta: starting gold and diamonds, the guide
    * cooldowns and guideMaxPlane, and plane 1 standing on park slot 0. A save that parses without
    * error replaces all of it.
    */
   private void initDefaultData() {
      this.metaData = (JsonMeta) this.game.jsonMeta;
      this.gameData = new Player.GameData();
      this.gameData.gold = new BigInt(this.metaData.constantMeta.defaultGold);
      this.gameData.diamond = this.metaData.constantMeta.defaultDiamond;
      this.gameData.guideData.freeParkCd = this.metaData.constantMeta.guide_park_cd;
      this.gameData.guideData.freeLimitCd = this.metaData.constantMeta.guide_limit_cd;
      this.gameData.guideData.publicCd = this.metaData.constantMeta.guide_ad_cd;
      this.gameData.guideData.guideMaxPlane = this.metaData.constantMeta.guide_soft_maxPlane;
      // 初始停机坪1上阵1级飞机（飞机ID=1）
      ParkingData.ParkDataEntry entry0 = this.gameData.parkingData.getParkDataEntry(0);
      entry0.planeId = 1;
      entry0.setAsStand();
   }

   public void loadData() {
      // Defaults are built first. A missing save, a null parse or a parse exception that is caught
      // and reported all leave the game running on fresh defaults; an unreadable save is first
      // kept under "dataUnread", so the saves below do not lose it.
      this.initDefaultData();
      // Without a stored save the defaults from initDefaultData stay in place.
      if (this.preferences.contains(this.saveKey)) {
         String readback = this.preferences.getString(this.saveKey);
         String raw;
         if (this.encryptEnabled) {
            raw = this.decrypt(readback);
         } else {
            raw = readback;
         }

         try {
            // libGDX Json makes a new GameData and sets only the fields found in the text, so
            // fields missing from an older save keep their initializer values.
            Player.GameData data = this.json.fromJson(Player.GameData.class, raw);
            if (data != null) {
               this.gameData = data;
            } else {
               DebugLog.log(this.logTag, new Object[]{"新玩家， 新建存档"});
            }
         } catch (Exception e) {
            ErrorReporter.report(e);
            this.preferences.putString("dataUnread", readback).flush();
         }
      }

      // After this, the value is 1 on the very first launch. tickStageTimer uses that to keep the
      // stage timer stopped unless forceStageTimer is set.
      ++this.gameData.enterGameCount;
      // Marked dirty so that the incremented enterGameCount is written by the next save.
      this.dirty = true;
      // Managers load only after gameData is final, because they bind to the object that is
      // current at this point.
      this.timeManager.load();
      this.adManager.load();
      this.parkManager.refreshData();
      this.planePurchase.bindData();
      this.monsterManager.loadData();
      this.planeLevels.bindData();
      this.musicSettings.bindData();
      this.guideChecker.loadData();
      this.specialPlaneManager.loadData();
      this.timeManager.requestServerTime();
      // clampMaxLevel has to run before the two refresh calls, since they add up stage grants up
      // to maxLevel. resetStage then builds HP and the timer for the loaded level, and
      // grantLevelRewards pays any skipped level rewards and saves.
      this.clampMaxLevel();
      this.resetStage();
      this.grantLevelRewards();
      this.refreshLimitCount();
      this.refreshParkCount();
      this.resetAutoSave();
      // Starts the repeating play-time logging task for this session.
      this.checkPlayTimeKey();
      // Runs last, once the save's languageCode is known.
      this.initLanguage();
   }

   /**
    * Marks the speed guide as done only once and saves right away; later calls change nothing.
    */
   public void finishSpeedGuide() {
      if (!this.gameData.guideData.speed) {
         this.gameData.guideData.speed = true;
         this.dirty = true;
         this.saveIfDirty();
      }
   }

   /**
    * The countdown is reset even when nothing is written, so an auto-save with nothing to write
    * waits another full period.
    */
   public void saveIfDirty() {
      if (this.dirty) {
         this.save();
      }

      this.resetAutoSave();
   }

   /**
    * Serializes all of gameData, encrypts it if enabled, writes it under saveKey and flushes, then
    * clears dirty and restarts the auto-save countdown.
    */
   public void save() {
      String jsonData = this.json.toJson(this.gameData);
      String data;
      if (this.encryptEnabled) {
         data = this.encrypt(jsonData);
      } else {
         data = jsonData;
      }

      this.preferences.putString(this.saveKey, data);
      this.preferences.flush();
      this.dirty = false;
      this.resetAutoSave();
      this.dumpDebugData();
   }

   /**
    * Only on desktop, keeps a pretty-printed copy of the save under "testData". No flush follows
    * here, so the copy is persisted by the next flush of these preferences.
    */
   private void dumpDebugData() {
      if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
         Json json = new Json();
         addBigIntSerializer(json);
         json.setOutputType(JsonWriter.OutputType.json);
         String str = json.prettyPrint(this.gameData, 1);
         this.preferences.putString("testData", str);
      }

   }

   /**
    * BigInt goes into the save as its digits, the way JsonMeta reads it.
    */
   private static void addBigIntSerializer(Json json) {
      // Writes each BigInt as its decimal string and reads it back with the BigInt string
      // constructor, so large values survive the round trip as text.
      json.setSerializer(BigInt.class, new Json.Serializer<BigInt>() {
         @Override
         public void write(Json json, BigInt object, Class knownType) {
            json.writeValue(object.toString());
         }

         @Override
         public BigInt read(Json json, JsonValue jsonData, Class type) {
            return new BigInt(jsonData.asString());
         }
      });
   }

   /**
    * A negative amount throws FuiException. A zero amount adds nothing but still marks the data
    * dirty.
    */
   public void addGold(BigInt amount) {
      if (amount.lessThan(0)) {
         throw new FuiException("player, add gold failed" + amount.toString());
      } else {
         this.gameData.gold = this.gameData.gold.add(amount);
         this.dirty = true;
      }
   }

   /**
    * The gold event goes out only when eventTrig is set; with it unset, the caller has to refresh
    * listeners itself.
    */
   public void addGoldNotify(BigInt amount, boolean eventTrig) {
      this.addGold(amount);
      if (eventTrig) {
         this.eventBus.post(GameEvent.player_gold_changed, new Object[0]);
      }

   }

   /**
    * Fails, and leaves gold unchanged, for a negative amount or more than the balance. For
    * example, with 100 gold a cost of 30 leaves 70, and a cost of 150 returns false. A zero cost
    * succeeds without marking dirty.
    */
   public boolean costGold(BigInt amount) {
      if (!amount.lessThan(0) && !this.gameData.gold.lessThan(amount)) {
         if (amount.equals(0)) {
            return true;
         } else {
            this.gameData.gold = this.gameData.gold.sub(amount);
            this.dirty = true;
            return true;
         }
      } else {
         DebugLog.log(this.logTag, new Object[]{"cost gold failed: ", amount});
         return false;
      }
   }

   /**
    * With eventTrig set the gold event is posted even when the payment fails, so listeners refresh
    * either way.
    */
   public boolean costGoldNotify(BigInt amount, boolean eventTrig) {
      boolean paid = this.costGold(amount);
      if (eventTrig) {
         this.eventBus.post(GameEvent.player_gold_changed, new Object[0]);
      }

      return paid;
   }

   /**
    * Zero and negative amounts are ignored silently, unlike addGold, and no diamond event is
    * posted here.
    */
   public void addDiamond(int amount) {
      if (amount > 0) {
         this.gameData.diamond += amount;
         this.dirty = true;
      }
   }

   /**
    * Returns false for a negative amount or when the balance is too low. The diamond event is
    * posted only when diamonds are actually deducted.
    */
   public boolean costDiamond(int amount) {
      if (amount >= 0 && this.hasDiamond(amount)) {
         if (amount == 0) {
            return true;
         } else {
            this.gameData.diamond -= amount;
            this.dirty = true;
            this.eventBus.post(GameEvent.player_diamond_changed, new Object[0]);
            return true;
         }
      } else {
         DebugLog.log(this.logTag, new Object[]{"cost diamond failed: ", amount});
         return false;
      }
   }

   /**
    * True when the cost equals the balance exactly, matching what costGold accepts.
    */
   public boolean canAffordGold(BigInt amount) {
      return amount.lessEqual(this.gameData.gold);
   }

   public boolean hasDiamond(int amount) {
      return this.gameData.diamond >= amount;
   }

   /**
    * A level with no stage meta counts as a normal stage; only an isBossStage value of 1 marks a
    * boss.
    */
   public boolean isBossStage(int level) {
      JsonMeta.StageMeta stageMeta = this.metaData.stageMetas.get(level);
      return stageMeta != null && stageMeta.isBossStage == 1;
   }

   public boolean isCurrentBossStage() {
      return this.isBossStage(this.gameData.level);
   }

   public void setInBossBattle(boolean value) {
      this.inBossBattle = value;
   }

   /**
    * Returns false without changes once level has reached stageMetas.size. Otherwise it moves one
    * stage up, rebuilds slots and the stage, saves, and posts player_add_level.
    */
   public boolean addLevel() {
      if (this.gameData.level >= this.metaData.stageMetas.size) {
         return false;
      } else {
         ++this.gameData.level;
         this.levelChanged = true;
         this.monsterManager.clearMonsters();
         // Checked before clampMaxLevel raises maxLevel. For example, level 5 with maxLevel 5
         // becomes 6, so this is true and the event reports a new best.
         boolean isNewMax = this.gameData.level > this.gameData.maxLevel;
         this.clampMaxLevel();
         // Battle and park slots granted by the new stage appear at once.
         this.refreshLimitCount();
         this.refreshParkCount();
         this.eventBus.post(GameEvent.player_limitCount_changed, new Object[0]);
         // Runs after the increment so HP and the time limit come from the new stage.
         this.resetStage();
         this.game.tagHelper.statsTracker.logLevelUpDefault();
         this.gameData.m_lvUpTime = this.timeManager.getPlaySeconds();
         this.dirty = true;
         // Saves straight away instead of waiting for auto-save.
         this.save();
         this.eventBus.post(GameEvent.player_add_level, isNewMax);
         return true;
      }
   }

   /**
    * Used when the stage timer runs out. The level drops by one unless canCutLevel refuses; in
    * both cases the stage restarts and player_cut_level carries whether it dropped.
    */
   public void cutLevel() {

      boolean dropped = this.canCutLevel();
      if (dropped) {
         --this.gameData.level;
      }

      this.levelChanged = true;
      this.monsterManager.clearMonsters();
      this.resetStage();
      this.eventBus.post(GameEvent.player_cut_level, dropped);
      this.dirty = true;
      this.saveIfDirty();
   }

   /**
    * Levels 1, 11, 21 and so on act as floors: 15 can drop to 14, but 11 stays at 11.
    */
   public boolean canCutLevel() {
      return this.gameData.level % 10 != 1 && this.gameData.level > 1;
   }

   /**
    * Debug reset to level 1, posted like a level cut.
    */
   public void resetLevel() {
      // Sets level straight to 1 without touching maxLevel, slot counts or level rewards.
      this.gameData.level = 1;
      this.levelChanged = true;
      this.monsterManager.clearMonsters();
      this.resetStage();
      this.eventBus.post(GameEvent.player_cut_level, true);
      this.dirty = true;
      this.saveIfDirty();
   }

   /**
    * Order matters only for the reader: HP, then the time limit, then the kill count, all for the
    * current gameData.level.
    */
   public void resetStage() {
      this.initStageHp();
      this.loadStageLimitTime();
      this.killCount = 0;
   }

   /**
    * Only raises maxLevel to the current level; it never lowers it.
    */
   private void clampMaxLevel() {
      if (this.gameData.level > this.gameData.maxLevel) {
         this.gameData.maxLevel = this.gameData.level;
         this.dirty = true;
      }

   }

   /**
    * Recomputes the battle slot total from scratch: the limitCount of every stage from 1 to
    * maxLevel, plus rewardLimitCount, capped at 7. For example, stage grants 1, 1, 0 and 2 plus 1
    * reward slot give 5. Once the total is already 7, nothing is recomputed.
    */
   public void refreshLimitCount() {
      if (this.gameData.totalLimitCount < this.maxLimitCount) {
         int sum = 0;

         for (int i = 1; i <= this.gameData.maxLevel; ++i) {
            JsonMeta.StageMeta stageMeta = this.metaData.stageMetas.get(i);
            if (stageMeta != null && stageMeta.limitCount != 0) {
               sum += stageMeta.limitCount;
            }
         }

         sum += this.gameData.rewardLimitCount;
         if (sum > this.maxLimitCount) {
            sum = this.maxLimitCount;
         }

         this.gameData.totalLimitCount = sum;
         DebugLog.log("当前总上阵数", this.gameData.totalLimitCount);
         this.dirty = true;
      }
   }

   /**
    * Raises the reward count and the total together, so a later refreshLimitCount reaches the same
    * total.
    */
   public void addRewardLimit() {
      if (this.gameData.totalLimitCount < this.maxLimitCount) {
         DebugLog.log("奖励上阵数");
         ++this.gameData.rewardLimitCount;
         ++this.gameData.totalLimitCount;
         this.dirty = true;
      }
   }

   /**
    * Works like refreshLimitCount with parkCount and a cap of 15, and also posts
    * player_parkCount_changed when it recomputes.
    */
   public void refreshParkCount() {
      if (this.gameData.totalParkCount < this.maxParkCount) {
         int sum = 0;

         for (int i = 1; i <= this.gameData.maxLevel; ++i) {
            JsonMeta.StageMeta stageMeta = this.metaData.stageMetas.get(i);
            if (stageMeta != null && stageMeta.parkCount != 0) {
               sum += stageMeta.parkCount;
            }
         }

         sum += this.gameData.rewardParkCount;
         if (sum > this.maxParkCount) {
            sum = this.maxParkCount;
         }

         this.gameData.totalParkCount = sum;
         DebugLog.log("当前总停机位数量", this.gameData.totalParkCount);
         this.dirty = true;
         this.eventBus.post(GameEvent.player_parkCount_changed, new Object[0]);
      }
   }

   /**
    * Raises both counters like addRewardLimit, but posts no park event itself.
    */
   public void addRewardPark() {
      if (this.gameData.totalParkCount < this.maxParkCount) {
         DebugLog.log("奖励停机坪");
         ++this.gameData.rewardParkCount;
         ++this.gameData.totalParkCount;
         this.dirty = true;
      }
   }

   /**
    * Returns -1 before any data is loaded. Otherwise it writes a level above stageMetas.size back
    * down to that size, without marking dirty, and returns the result.
    */
   public int getClampedLevel() {
      int currentLevel = -1;
      if (this.gameData != null) {
         int maxLevel = this.metaData.stageMetas.size;
         if (this.gameData.level > maxLevel) {
            this.gameData.level = maxLevel;
         }

         currentLevel = this.gameData.level;
      }

      return currentLevel;
   }

   public void rewardLevelUp(int newRewardLevel) {
      // This does nothing once rewards have been recorded up to the current clamped level.
      // Otherwise it pays out newRewardLevel's reward and records newRewardLevel.
      if (this.gameData.maxLevelReward >= this.getClampedLevel()) {
         return;
      }
      DebugLog.log("获得升级奖励", newRewardLevel);
      // A level with no stage meta gives 0 diamonds, which addDiamond ignores.
      int newDiamond = this.levelRewardDiamond(newRewardLevel);
      this.addDiamond(newDiamond);

      this.addGold(this.levelRewardGold(newRewardLevel));

      // Records the level that was paid, not the current level, so one call pays for one level
      // only.
      this.gameData.maxLevelReward = newRewardLevel;
      this.dirty = true;
      this.save();
   }

   /**
    * Marks every reward up to the current level as paid without granting any.
    */
   public void resetMaxLevelReward() {
      this.gameData.maxLevelReward = this.getClampedLevel();
      this.dirty = true;
   }

   public BigInt levelRewardGold() {
      return this.levelRewardGold(this.getClampedLevel());
   }

   public BigInt levelRewardGold(int level) {
      // Gold is lvRewardBasic + lvRewardValue * lvRewardRatio^(level-1), truncated to int. For
      // example, basic 100, value 50, ratio 2 and level 3 give 100 + 50*4 = 300. Java's
      // double-to-int cast stops at Integer.MAX_VALUE for larger results.
      int rewardGold = (int) (this.metaData.constantMeta.lvRewardBasic + this.metaData.constantMeta.lvRewardValue * Math.pow(this.metaData.constantMeta.lvRewardRatio, level - 1));
      return new BigInt(rewardGold);
   }

   public int levelRewardDiamond() {
      return this.levelRewardDiamond(this.getClampedLevel());
   }

   /**
    * Reads the diamond reward from the stage meta, or 0 when that level has no meta.
    */
   public int levelRewardDiamond(int level) {
      JsonMeta.StageMeta stageMeta = this.metaData.stageMetas.get(level);
      return stageMeta != null ? stageMeta.diamondReward : 0;
   }

   /**
    * Pays each level above maxLevelReward up to the current level, in ascending order and starting
    * at 2, so level 1 pays nothing. For example, maxLevelReward 3 at level 6 pays 4, 5 and 6, and
    * each payment saves.
    */
   private void grantLevelRewards() {
      for (int newRewardLevel = 2; newRewardLevel < this.getClampedLevel() + 1; ++newRewardLevel) {
         if (this.gameData.maxLevelReward < newRewardLevel) {
            this.rewardLevelUp(newRewardLevel);
         }
      }

      this.dirty = true;
      this.save();
   }

   /**
    * Runs at most one second tick per call. A 2.5-second frame runs one tick and leaves 1.5 in
    * secondTimer, so the rest is caught up over the next frames.
    */
   public void update(float deltaTime) {
      this.scheduler.update(deltaTime);
      this.lockController.update(deltaTime);
      this.adManager.update(deltaTime);
      this.secondTimer += deltaTime;
      if (this.secondTimer >= 1.0F) {
         this.onSecondTick();
         this.secondTimer -= 1.0F;
      }

      this.eventBus.update(deltaTime);
   }

   /**
    * Each counter drops by one here; player_onSecondTick is posted after all of them have been
    * updated.
    */
   private void onSecondTick() {
      this.timeManager.tick();
      this.adManager.onSecondTick();
      this.tickSpeedBuff();
      this.tickAutoSave();
      this.tickGuideCooldowns();
      this.tickBuffBoxes();
      this.tickStageTimer();
      this.eventBus.post(GameEvent.player_onSecondTick, new Object[0]);
   }

   public void onNewDay() {
      DebugLog.log(this.logTag, new Object[]{"onNewDay"});
      this.adManager.onNewDay();
   }

   /**
    * Only the first change from 0 to a non-zero time triggers onLogin; later calls just store the
    * time.
    */
   public void setLoginTime(long time) {
      long prevTime = this.loginTime;
      this.loginTime = time;
      if (prevTime == 0L && this.loginTime != 0L) {
         this.onLogin();
      }

   }

   /**
    * An absence counts only at minOfflineSeconds (60) or more. For example, 45 seconds gives no
    * reward, while 600 seconds computes one and posts offline_Reward_valid.
    */
   private void onLogin() {
      this.offlineSeconds = this.timeManager.getElapsedSeconds();
      if (DebugLog.enabled) {
         DebugLog.log("player", new Object[]{"login->m_offlineTime:" + this.offlineSeconds});
      }

      this.isOfflineRewardValid = this.offlineSeconds > 0 && this.offlineSeconds >= this.minOfflineSeconds;
      if (DebugLog.enabled) {
         DebugLog.log("player", new Object[]{"离线时间是否有效" + this.isOfflineRewardValid});
      }

      if (this.isOfflineRewardValid) {
         this.offlineReward = this.calcOfflineReward();
         this.eventBus.post(GameEvent.offline_Reward_valid, new Object[0]);
         DebugLog.log("离线奖励有效", GameEvent.offline_Reward_valid);
      }

   }

   public void startTimeTracking() {
      // On resume the clock is synced again from the time saved at pause, so the gap counts as
      // offline time (ServerTimeManager.reset).
      if (this.timeManager != null) {
         this.timeManager.reset();
      }

   }

   public void stopTimeTracking() {
      if (this.timeManager != null) {
         this.timeManager.save();
      }

   }

   /**
    * Null when no offline reward is pending.
    */
   public BigInt getOfflineReward() {
      return this.offlineReward;
   }

   /** The offline-earnings dialog takes the reward once; after that none is pending. */
   public void clearOfflineReward() {
      this.offlineReward = null;
   }

   /**
    * Multiplies the park manager's per-second rate by the offline seconds. For example, a rate of
    * 12 over 600 seconds gives 7200; without a valid absence the result is ZERO.
    */
   BigInt calcOfflineReward() {
      if (this.offlineSeconds > 0 && this.isOfflineRewardValid) {
         DebugLog.log("离开游戏时间", this.offlineSeconds);
         return this.parkManager.calcOfflineReward().mul(this.offlineSeconds);
      } else {
         return BigInt.ZERO;
      }
   }

   /**
    * When the countdown reaches 0, saveIfDirty resets it to 10, so a save is tried about every ten
    * seconds unless another save resets it sooner.
    */
   private void tickAutoSave() {
      --this.autoSaveCountdown;
      if (this.autoSaveCountdown <= 0) {
         this.saveIfDirty();
      }

   }

   private void resetAutoSave() {
      this.autoSaveCountdown = this.defaultSaveCountdown;
   }

   /**
    * Removes one second per tick while time remains. On the first tick after it reaches 0, any
    * remaining energy is cleared, which puts the multiplier back to 1.
    */
   private void tickSpeedBuff() {
      if (this.gameData.speedSystemData.duration > 0) {
         --this.gameData.speedSystemData.duration;
         this.dirty = true;
         this.eventBus.post(GameEvent.speedBuff_duration_update, new Object[0]);
      } else if (this.gameData.speedSystemData.energy != 0) {
         this.resetSpeedBuff();
      }

   }

   /**
    * The base speed_buff_duration plus the time of each speed video level from 1 to videoLevel.
    * For example, base 30 at level 2 with times 10 and 20 gives 60.
    */
   public int getSpeedBuffDuration() {
      int duration =  this.metaData.constantMeta.speed_buff_duration;
      for (int level = 1; level <= this.gameData.speedSystemData.videoLevel; level++) {
         duration += this.metaData.speedVideoMetas.get(level).time;
      }
      return duration;
   }

   /**
    * The new duration adds to any time left, so buffs stack. Energy goes up by one per grant up to
    * 5, and buffCount counts every grant.
    */
   public void grantSpeedBuff() {
      this.gameData.speedSystemData.duration += getSpeedBuffDuration();
      if (this.gameData.speedSystemData.energy < 5) {
         ++this.gameData.speedSystemData.energy;
      }

      ++this.gameData.speedSystemData.buffCount;
      this.dirty = true;
      this.eventBus.post(GameEvent.player_speedSystem_changed, new Object[0]);
      this.eventBus.post(GameEvent.player_obtain_speedBuff, new Object[0]);
      DebugLog.log(this.logTag, "获得速度buff奖励", this.gameData.speedSystemData.energy, this.gameData.speedSystemData.duration);
   }

   /**
    * Clears only duration and energy; videoLevel, videoExp and buffCount are kept.
    */
   public void resetSpeedBuff() {
      this.gameData.speedSystemData.duration = 0;
      this.gameData.speedSystemData.energy = 0;
      this.dirty = true;
      this.eventBus.post(GameEvent.player_speedSystem_changed, new Object[0]);
   }

   /**
    * Each finished video adds one exp. Reaching the current level's meta exp raises videoLevel and
    * resets exp to 0, but only while videoLevel is below speedVideoMetas.size.
    */
   public void addSpeedVideoExp() {
      ++this.gameData.speedSystemData.videoExp;
      int level = this.gameData.speedSystemData.videoLevel;
      int maxExp = this.metaData.speedVideoMetas.get(level).exp;
      if (this.gameData.speedSystemData.videoExp >= maxExp && level < this.metaData.speedVideoMetas.size) {
         ++this.gameData.speedSystemData.videoLevel;
         this.gameData.speedSystemData.videoExp = 0;
      }

      this.dirty = true;
      this.eventBus.post(GameEvent.player_speedSystem_changed, new Object[0]);
   }

   /**
    * Energy 0 gives 1, 1 to 2 gives 2, 3 to 4 gives 3, and 5 gives 5.
    */
   public int getSpeedMultiplier() {
      int multiplier = 1;
      if (this.gameData.speedSystemData.energy >= 5) {
         multiplier = 5;
      } else if (this.gameData.speedSystemData.energy >= 3) {
         multiplier = 3;
      } else if (this.gameData.speedSystemData.energy >= 1) {
         multiplier = 2;
      }

      return multiplier;
   }

   /**
    * Overwrites maxUnlockPlaneId with the given id capped at the park manager's best plane limit,
    * so it can also go down.
    */
   public void unlockPlane(int lastPlaneId) {
      this.gameData.maxUnlockPlaneId = lastPlaneId;
      int maxPlane = this.parkManager.getBestPlaneLimit();
      if (this.gameData.maxUnlockPlaneId > maxPlane) {
         this.gameData.maxUnlockPlaneId = maxPlane;
      }

      this.dirty = true;
      this.eventBus.post(GameEvent.unlock_new_plane, new Object[0]);
   }

   /**
    * Saves the game, ad and time data unconditionally before dropping the event bus.
    */
   public void dispose() {
      this.save();
      this.adManager.save();
      this.timeManager.save();
      if (this.eventBus != null) {
         this.eventBus = null;
      }

   }

   /**
    * The constructor calls this once, and both encrypt and decrypt use that key, so a save only
    * reads back with the same key bytes.
    */
   public SecretKey createSecretKey() {
      // placeholder key material; supply the real 32-byte AES key
      byte[] seed = new byte[32];
      return new SecretKeySpec(seed, "AES");
   }

   /**
    * Returns the input unchanged when encryption is off, when it is null or empty, or when
    * decoding or decryption throws; loadData then tries to parse that string as JSON.
    */
   public String decrypt(String cipherText) {
      if (!this.encryptEnabled) {
         return cipherText;
      } else {
         if (cipherText != null && !cipherText.isEmpty()) {
            try {
               Cipher cipher = Cipher.getInstance("AES");
               // The input is Base64 text of AES output.
               cipher.init(Cipher.DECRYPT_MODE, this.secretKey);
               byte[] decodedBytes = Base64Coder.decode(cipherText);
               byte[] plainBytes = cipher.doFinal(decodedBytes);
               cipherText = new String(plainBytes);
            } catch (Exception e) {
               ErrorReporter.report(e);
            }
         }

         return cipherText;
      }
   }

   /**
    * On failure it reports the exception and returns the plain text, so the save is stored
    * unencrypted.
    */
   public String encrypt(String plainText) {
      if (!this.encryptEnabled) {
         return plainText;
      } else {
         if (plainText != null && !plainText.isEmpty()) {
            try {
               Cipher cipher = Cipher.getInstance("AES");
               // The output is Base64 so it can be stored as a preferences string.
               cipher.init(Cipher.ENCRYPT_MODE, this.secretKey);
               byte[] plainBytes = plainText.getBytes("utf-8");
               byte[] encryptedBytes = cipher.doFinal(plainBytes);
               plainText = new String(Base64Coder.encode(encryptedBytes));
            } catch (Exception e) {
               ErrorReporter.report(e);
            }
         }

         return plainText;
      }
   }

   /**
    * Buy counts are keyed by the plane type as a string. The first buy creates an entry with count
    * 1, and every buy saves.
    */
   public void recordPlaneBuy(int planeType) {
      String key = String.valueOf(planeType);
      Player.PlaneData planeData;
      if (this.gameData.planeDataMap.containsKey(key)) {
         planeData = this.gameData.planeDataMap.get(key);
         ++planeData.buyCount;
      } else {
         planeData = new Player.PlaneData();
         planeData.buyCount = 1;
         this.gameData.planeDataMap.put(key, planeData);
      }

      this.dirty = true;
      this.saveIfDirty();
   }

   /**
    * A plane type that was never bought reports 0.
    */
   public int getPlaneBuyCount(int planeType) {
      String key = String.valueOf(planeType);
      return this.gameData.planeDataMap.containsKey(key) ? this.gameData.planeDataMap.get(key).buyCount : 0;
   }

   /**
    * Duration adds to any time left and the multiple keeps the larger value. For example, 30 s at
    * x2 plus 60 s at x3 becomes 90 s at x3.
    */
   public void addBuffBox(BuffBoxManager.BuffType buffType, int duration, int multiple) {
      String key = buffType.toString();
      Player.BuffBoxData data;
      if (this.gameData.buffBoxDataMap.containsKey(key)) {
         data = this.gameData.buffBoxDataMap.get(key);
         data.duration += duration;
      } else {
         data = new Player.BuffBoxData();
         data.duration = duration;
      }

      data.multiple = data.multiple >= multiple ? data.multiple : multiple;
      this.gameData.buffBoxDataMap.put(key, data);
      this.dirty = true;
      this.saveIfDirty();
      this.eventBus.post(GameEvent.buffBox_changed, new Object[0]);
   }

   /**
    * Each box with time left loses one second. When one reaches 0, its multiple goes back to 1 and
    * buffBox_changed is posted with that box's key.
    */
   private void tickBuffBoxes() {
      Iterator<ObjectMap.Entry<String, Player.BuffBoxData>> iterator = this.gameData.buffBoxDataMap.iterator();

      while(iterator.hasNext()) {
         ObjectMap.Entry<String, Player.BuffBoxData> entry = iterator.next();
         if (entry.value.duration > 0) {
            Player.BuffBoxData data = this.gameData.buffBoxDataMap.get(entry.key);
            --data.duration;
            this.gameData.buffBoxDataMap.put(entry.key, data);
            this.dirty = true;
            if (data.duration <= 0) {
               data.duration = 0;
               data.multiple = 1;
               this.gameData.buffBoxDataMap.put(entry.key, data);
               this.eventBus.post(GameEvent.buffBox_changed, entry.key);
            }
         }
      }

   }

   /**
    * The free-limit cooldown only runs once maxUnlockPlaneId reaches its configured level, and the
    * free-park cooldown once the clamped level reaches its own. The other three always run. Each
    * posts guide_ad_cd on the tick it reaches 0.
    */
   private void tickGuideCooldowns() {
      if (this.gameData.maxUnlockPlaneId >= this.game.valueConfig.freeLimit.getGuide_account_level() && this.gameData.guideData.freeLimitCd > 0) {
         --this.gameData.guideData.freeLimitCd;
         if (this.gameData.guideData.freeLimitCd <= 0) {
            this.eventBus.post(GameEvent.guide_ad_cd, new Object[0]);
         }
      }

      if (this.getClampedLevel() >= this.game.valueConfig.freePark.getGuide_account_level() && this.gameData.guideData.freeParkCd > 0) {
         --this.gameData.guideData.freeParkCd;
         if (this.gameData.guideData.freeParkCd <= 0) {
            this.eventBus.post(GameEvent.guide_ad_cd, new Object[0]);
         }
      }

      if (this.gameData.guideData.publicCd > 0) {
         --this.gameData.guideData.publicCd;
         if (this.gameData.guideData.publicCd <= 0) {
            this.eventBus.post(GameEvent.guide_ad_cd, new Object[0]);
         }
      }

      if (this.gameData.guideData.fightingCd > 0) {
         --this.gameData.guideData.fightingCd;
         if (this.gameData.guideData.fightingCd <= 0) {
            this.eventBus.post(GameEvent.guide_ad_cd, new Object[0]);
         }
      }

      if (this.gameData.guideData.oneKeyBuyCd > 0) {
         --this.gameData.guideData.oneKeyBuyCd;
         if (this.gameData.guideData.oneKeyBuyCd <= 0) {
            this.eventBus.post(GameEvent.guide_ad_cd, new Object[0]);
         }
      }

      // Marked dirty every second, even when no cooldown changed.
      this.dirty = true;
   }

   /**
    * Restarts the free-limit cooldown from the constant meta value, which initDefaultData also
    * uses.
    */
   public void resetFreeLimitCd() {
      this.gameData.guideData.freeLimitCd = this.metaData.constantMeta.guide_limit_cd;
      this.dirty = true;
   }

   public void resetFreeParkCd() {
      this.gameData.guideData.freeParkCd = this.metaData.constantMeta.guide_park_cd;
      this.dirty = true;
   }

   public void resetPublicCd() {
      this.gameData.guideData.publicCd = this.metaData.constantMeta.guide_ad_cd;
      this.dirty = true;
   }

   /**
    * The battle resumes on the current stage (after a level change, or at the first stage): its
    * wave or its boss starts.
    */
   public void startStage() {
      this.eventBus.post(GameEvent.startStage, new Object[0]);
   }

   /**
    * Fixed 30-second cooldown, counted down in tickGuideCooldowns.
    */
   public void startFightingCd() {
      this.gameData.guideData.fightingCd = 30;
      this.dirty = true;
   }

   /**
    * Fixed 30-second cooldown, counted down in tickGuideCooldowns.
    */
   public void startOneKeyBuyCd() {
      this.gameData.guideData.oneKeyBuyCd = 30;
      this.dirty = true;
   }

   /**
    * videoPointId is an ordinal of VideoPointType, so an id outside that enum's range throws
    * ArrayIndexOutOfBoundsException. Only a completed video grants rewards and counts a play; a
    * skipped one only posts VideoSkip.
    */
   public void onVideoFinished(int videoPointId, boolean completed) {
      TagHelper.VideoPointType videoPoint = TagHelper.VideoPointType.values()[videoPointId];
      if (completed) {
         switch (videoPoint) {
            case SpeedBuffVideo:
               this.grantSpeedBuff();
               this.addSpeedVideoExp();
               break;
            case FreePlaneVideo:
               this.adManager.costFreePlaneTime();
               this.adManager.resetAdsCd(TagHelper.VideoPointType.FreePlaneVideo);
         }

         this.saveIfDirty();
      }

      if (completed) {
         this.adManager.addPlayCount(videoPointId, 1);
         this.eventBus.post(GameEvent.VideoReward, videoPointId);
      } else {
         this.eventBus.post(GameEvent.VideoSkip, videoPointId);
      }

   }

   public void markEvaluated() {
      this.gameData.hasEvaluated = true;
      this.dirty = true;
      this.saveIfDirty();
   }

   /**
    * Picks a language only while languageCode is still the GameData default "null". It takes
    * sdkParams "language" in lower case and keeps it only if it is one of the seven listed codes.
    * For example, "FR" becomes "fr" and "it" becomes "en"; without the key it stays "en".
    */
   private void initLanguage() {
      if (this.gameData.languageCode.equals("null")) {
         String sysLang = "en";
         if (this.game.sdkParams.containsKey("language")) {
            sysLang = ((String) this.game.sdkParams.get("language")).toLowerCase();
            byte languageIndex = -1;
            // Switches on the String hashCode and then confirms with equals, so a code that only
            // shares a hash keeps index -1.
            switch(sysLang.hashCode()) {
               case 3201:
                  if (sysLang.equals("de")) {
                     languageIndex = 2;
                  }
                  break;
               case 3241:
                  if (sysLang.equals("en")) {
                     languageIndex = 0;
                  }
                  break;
               case 3246:
                  if (sysLang.equals("es")) {
                     languageIndex = 3;
                  }
                  break;
               case 3276:
                  if (sysLang.equals("fr")) {
                     languageIndex = 1;
                  }
                  break;
               case 3383:
                  if (sysLang.equals("ja")) {
                     languageIndex = 5;
                  }
                  break;
               case 3428:
                  if (sysLang.equals("ko")) {
                     languageIndex = 6;
                  }
                  break;
               case 3588:
                  if (sysLang.equals("pt")) {
                     languageIndex = 4;
                  }
            }

            // unsupported system languages fall back to English
            switch(languageIndex) {
               case 0:
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
                  break;
               default:
                  sysLang = "en";
            }
         }
         this.gameData.languageCode = sysLang;
      }

      // This line reads sdkParams "language" even when a language is already stored, so that key
      // must be present on every load.
      String sysLang = ((String) this.game.sdkParams.get("language")).toLowerCase();
      DebugLog.log(this.logTag, "当前系统语言>", this.gameData.languageCode, sysLang);
      this.game.setLanguage(this.gameData.languageCode);
   }

   /**
    * playTimeKey holds the next play-time mark in seconds. A task named "checkPlayTimeKey" checks
    * every second; when play time reaches the mark, it logs the mark (0 is never logged) and moves
    * to the next one. For example, mark 10 at 12 seconds logs 10 and moves on to 30. After 3600 is
    * logged the task removes itself, and later loads do not schedule it.
    */
   private void checkPlayTimeKey() {
      int[] keys = new int[]{0, 5, 10, 30, 60, 90, 120, 360, 1800, 3600};
      final int maxKey = keys[keys.length - 1];
      if (this.gameData.playTimeKey == maxKey) {
         return;
      }

      this.scheduler.schedule(1.0F, () -> {
         if (this.timeManager.getPlaySeconds() >= this.gameData.playTimeKey) {
            if (this.gameData.playTimeKey != 0) {
               this.game.tagHelper.statsTracker.logDuration(this.gameData.playTimeKey);
            }

            if (this.gameData.playTimeKey == maxKey) {
               this.scheduler.remove("checkPlayTimeKey");
            }

            for(int k = 0; k < keys.length; ++k) {
               if (keys[k] == this.gameData.playTimeKey && k + 1 < keys.length) {
                  this.gameData.playTimeKey = keys[k + 1];
                  this.dirty = true;
                  break;
               }
            }
         }

      }, "checkPlayTimeKey", -1);
   }

   public void addMerge(int count) {
      this.gameData.mergeCount += count;
      this.dirty = true;
   }

   /**
    * Follows ResultCode name to tipsInfo key, to the commonStrings node, to the current language.
    * Any missing step returns an empty string.
    */
   public String getTip(ResultCode code) {
      String key = code.toString();
      String sysLang = this.game.getLanguage();
      if (this.metaData.constantMeta.tipsInfo.containsKey(key)) {
         String langKey = this.metaData.constantMeta.tipsInfo.get(key);
         if (this.game.commonStrings != null && langKey != null) {
            ObjectMap langNode = (ObjectMap)this.game.commonStrings.get(langKey);
            if (langNode != null && langNode.containsKey(sysLang)) {
               if (DebugLog.enabled) {
                  DebugLog.log("获取动态多语言提示>", key, sysLang, langKey, langNode.get(sysLang));
               }

               return (String)langNode.get(sysLang);
            }
         }
      }

      return "";
   }

   /**
    * Saves only when the code actually changes, but always applies it to the game.
    */
   public void setLanguage(String languageCode) {
      if (!this.gameData.languageCode.equals(languageCode)) {
         this.gameData.languageCode = languageCode;
         this.dirty = true;
         this.saveIfDirty();
      }

      this.game.setLanguage(languageCode);
   }

   /**
    * When kills reach the stage's monsterCount while time is left, the stage advances. With no
    * time left nothing happens here, and the timer's cutLevel decides instead.
    */
   public void addKill(int count) {
      this.killCount += count;
      this.dirty = true;
      if (this.stageTimeLeft > 0 && this.killCount >= this.monsterCount) {
         this.tryEnterBoss();
      }

   }

   /**
    * Does nothing at the last stage. A boss stage posts enterBossBattle only once, guarded by
    * inBossBattle; any other stage moves straight to the next level.
    */
   private void tryEnterBoss() {
      if (this.getClampedLevel() < this.metaData.stageMetas.size) {
         if (this.isBossStage(this.gameData.level)) {
            if (!this.inBossBattle) {
               this.eventBus.post(GameEvent.enterBossBattle, new Object[0]);
               this.setInBossBattle(true);
            }
         } else {
            this.addLevel();
         }

      }
   }

   /**
    * Counts down only when it is not the first launch (or forceStageTimer is set), the speed guide
    * cannot show, speed is not idle, and the game is neither paused nor playing an ad. At 0,
    * cutLevel restarts the stage and reloads its time limit.
    */
   public void tickStageTimer() {
      if (this.gameData.enterGameCount != 1 || this.forceStageTimer) {
         if (this.guideChecker == null || !this.guideChecker.canGuideSpeed()) {
            if (!this.isSpeedIdle) {
               if (!this.isPaused) {
                  if (!this.adPlaying) {
                     --this.stageTimeLeft;
                     this.dirty = true;
                     if (this.stageTimeLeft <= 0) {
                        this.cutLevel();
                     }

                  }
               }
            }
         }
      }
   }

   /**
    * Subtracts without clamping, so the remaining HP can go below zero.
    */
   public void subStageHp(BigInt subHp) {
      this.leftStageHp = this.leftStageHp.sub(subHp);
      this.dirty = true;
      this.eventBus.post(GameEvent.player_leftStageTotalHp_changed, new Object[0]);
   }

   /**
    * Adds up the scaled HP of monsterCount monsters by cycling through the config list. For
    * example, a count of 5 with list [A, B] sums A, B, A, B, A. The current level must have stage
    * meta here.
    */
   private void initStageHp() {
      JsonMeta.StageMeta stageMeta = this.metaData.stageMetas.get(this.gameData.level);
      this.totalStageHp = BigInt.ZERO;
      this.monsterCount = stageMeta.monsterCount;
      int index = 0;

      for(int i = 0; i < stageMeta.monsterCount; ++i) {
         JsonMeta.StageMonsterConfig config = stageMeta.stageMonsterConfigList.get(index);
         BigInt hp = this.monsterManager.getScaledHp(config.monsterId);
         this.totalStageHp = this.totalStageHp.add(hp);
         ++index;
         if (index >= stageMeta.stageMonsterConfigList.size) {
            index = 0;
         }
      }

      this.leftStageHp = this.totalStageHp;
      DebugLog.log(this.logTag, new Object[]{"初始化关卡=", this.totalStageHp, this.leftStageHp, this.monsterCount});
   }

   /**
    * A level without meta keeps the previous time limit.
    */
   private void loadStageLimitTime() {
      JsonMeta.StageMeta stageMeta = this.metaData.stageMetas.get(this.gameData.level);
      if (stageMeta == null) {
         return;
      }

      this.stageTimeLeft = stageMeta.limitTime;
      this.dirty = true;
   }

   public static class PlaneData implements IMeta {
      public int buyCount;
   }

   /**
    * init resets time, maxOpenCount, isObtained and isUnlock, but leaves isFighting, duration,
    * currentCount and plnaeId as they are.
    */
   public static class SpecialPlaneData implements IMeta {
      public boolean isUnlock;
      public boolean isFighting;
      public float duration;
      public boolean isObtained;
      public int time = 60;
      public int maxOpenCount = 4;
      public int currentCount;
      public int plnaeId;

      public void init() {
         this.time = 60;
         this.maxOpenCount = 4;
         this.isObtained = false;
         this.isUnlock = false;
      }
   }

   /**
    * The cooldowns are in seconds, since tickGuideCooldowns takes one off per second. For a new
    * player, initDefaultData overwrites four of them from the constant meta.
    */
   public static class GuideData implements IMeta {
      public int step = -1;
      public int linkId = -1;
      public IntArray finishIds = new IntArray();
      public boolean speed = false;
      public int freeLimitCd = 180;
      public int freeParkCd = 120;
      public int publicCd = 60;
      public boolean isPlaneUnlock = false;
      public int fightingCd = 0;
      public int oneKeyBuyCd = 0;
      public int guideMaxPlane = 10;
      public boolean isChipEnd = false;
      public GuideData() {
      }
   }

   /**
    * Duration 0 with multiple 1 is the state tickBuffBoxes restores when a box runs out.
    */
   public static class BuffBoxData implements IMeta {
      public int duration = 0;
      public int multiple = 1;
   }

   public static class ShopData implements IMeta {
      public IntArray firstRush = new IntArray();
   }

   public static class SpeedSystemData implements IMeta {
      public int duration;
      public int energy = 0;
      /**
       * Starts at 1 because getSpeedBuffDuration and addSpeedVideoExp read speedVideoMetas from
       * level 1 upward.
       */
      public int videoLevel = 1;
      public int videoExp = 0;
      public int buffCount = 0;
   }

   /**
    * The whole save: Json writes every public field, and loadData, save and the managers all share
    * this one instance.
    */
   public static class GameData implements IMeta {
      public BigInt gold = new BigInt(0);
      public int diamond = 0;
      public int level = 1;
      public int maxLevel = 1;
      public int exp = 0;
      public int enterGameCount = 0;
      public int maxUnlockPlaneId = 1;
      public boolean isMusicOpen = true;
      public int totalLimitCount = 0;
      public int totalParkCount = 0;
      /**
       * The string "null" means no language chosen yet; initLanguage replaces it on load.
       */
      public String languageCode = "null";
      public Player.GuideData guideData = new Player.GuideData();
      public ParkingData parkingData = new ParkingData();
      public MonsterData monsterData = new MonsterData();
      public Player.SpeedSystemData speedSystemData = new Player.SpeedSystemData();
      public ObjectMap<String, Player.PlaneData> planeDataMap = new ObjectMap();
      public Player.ShopData shopData = new Player.ShopData();
      public int rewardLimitCount;
      public int rewardParkCount;
      public int playTimeKey = 0;
      public int m_lvUpTime = 0;
      /**
       * Highest level whose reward was paid; 0 in a new save, so grantLevelRewards starts paying
       * at level 2.
       */
      public int maxLevelReward;
      public int mergeCount = 0;
      public boolean hasEvaluated = false;
      /**
       * Keyed by BuffType name; holds one duration and multiple per buff type.
       */
      public OrderedMap<String, Player.BuffBoxData> buffBoxDataMap = new OrderedMap();
      public ObjectMap<String, Player.SpecialPlaneData> specialDataMap = new ObjectMap();
      public boolean isHaveSpecial = false;

      public GameData() {
      }
   }
}
