package com.norrivex.merge.plane.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.norrivex.merge.plane.tycoon.JsonMeta.BulletConfig;
import com.norrivex.merge.plane.tycoon.JsonMeta.BulletMeta;
import com.norrivex.merge.plane.tycoon.JsonMeta.MonsterMeta;
import com.norrivex.merge.plane.tycoon.JsonMeta.PlaneMeta;
import com.norrivex.merge.plane.tycoon.JsonMeta.StageMeta;
import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped res/jsonmeta tables load through the game's readers and refer only to rows that exist. */
public class DataTablesTest {
   private static JsonMeta meta;

   @BeforeClass
   public static void load() {
      new HeadlessApplication(new ApplicationAdapter() {});
      meta = new JsonMeta();
      meta.activate();
   }

   @Test
   public void everyTableLoadsThroughJsonMeta() {
      // planes 1..30 (the merge limit ParkManager.getBestPlaneLimit keeps) plus the special plane
      for (int id = 1; id <= 30; id++) {
         assertEquals(1, meta.planeMetas.get(id).planeType);
      }
      assertEquals(2, meta.planeMetas.get(10001).planeType);
      assertNotNull(meta.speedParticleMeta.speed5);
      assertNotNull(meta.buffBoxMetas.get("SuperArmor2"));
      assertTrue(meta.speedVideoMetas.size > 0 && meta.shopMetas.size == 30);
   }

   @Test
   public void stagesArePlayableAndReferToExistingRows() {
      int bosses = 0;
      for (int level = 1; level <= meta.stageMetas.size; level++) {
         StageMeta stage = meta.stageMetas.get(level);
         assertNotNull(meta.sceneMetas.get(stage.sceneID));
         assertTrue(stage.openfun != null && stage.stageMonsterConfigList.size <= 5);
         for (JsonMeta.StageMonsterConfig config : stage.stageMonsterConfigList.values()) {
            assertNotNull(meta.monsterMetas.get(config.monsterId));
         }
         if (stage.isBossStage == 1) {
            bosses++;
            String type = meta.monsterMetas.get(stage.bossId).type;
            assertTrue(type.equals("boss") || type.equals("bigMonster"));
         }
      }
      assertTrue(bosses >= 2);
      for (String fun : new String[]{"oneKeyBtn", "speed", "shop", "setting", "recycle", "parkingPlus"}) {
         boolean opened = false;
         for (StageMeta stage : meta.stageMetas.values()) opened |= stage.openfun.contains(fun);
         assertTrue(fun, opened);
      }
   }

   @Test
   public void weaponsAndTrailsReferToExistingRows() {
      IntSet bulletTypes = new IntSet(), hitTypes = new IntSet();
      for (PlaneMeta plane : meta.planeMetas.values()) {
         checkBullets(plane.planeBulletConfigList, bulletTypes, hitTypes);
         checkBullets(plane.planeBulletConfigList2, bulletTypes, hitTypes);
         for (JsonMeta.TrailingConfig trail : plane.atrailingConfigList.values()) {
            assertNotNull(meta.trailingMetas.get(trail.trailingiD));
         }
         for (JsonMeta.ArmsConfig arms : plane.armsConfigList.values()) {
            assertNotNull(meta.planeMetas.get(arms.armsId));
         }
      }
      for (MonsterMeta monster : meta.monsterMetas.values()) {
         checkBullets(monster.monsterBulletConfigList, bulletTypes, hitTypes);
      }
      assertEquals(4, bulletTypes.size);
      assertEquals(3, hitTypes.size);
   }

   private static void checkBullets(IntMap<BulletConfig> configs, IntSet bulletTypes, IntSet hitTypes) {
      for (int i = 0; i < configs.size; i++) {
         BulletMeta bullet = meta.bulletMetas.get(configs.get(i).bulletId);
         bulletTypes.add(bullet.bulletType);
         hitTypes.add(bullet.hitType);
      }
   }

   @Test
   public void everyTipResolvesInEveryLanguage() {
      JsonValue common = new JsonReader().parse(Gdx.files.internal("res/jsonmeta/LanguageCommonMeta.json"));
      for (ResultCode code : ResultCode.values()) {
         if (code == ResultCode.Ok) continue;
         JsonValue texts = common.get(meta.constantMeta.tipsInfo.get(code.name()));
         assertNotNull(code.name(), texts);
         for (String lang : new String[]{"en", "fr", "de", "es", "pt", "ja", "ko"}) {
            assertNotNull(code + " " + lang, texts.getString(lang));
         }
      }
   }

   @Test
   public void valueDefaultsLoadThroughValueConfigWithTheRewardPointsOn() throws Exception {
      ValueConfig config = new ValueConfig(new PlaneGame(new DesktopAdSdk()));
      config.loadDefaultConfig();
      // readJson skips keys it has no field for, so each key is checked to have been read
      JsonValue root = new JsonReader().parse(Gdx.files.internal("res/jsonmeta/ValueDefaultMeta.json"));
      for (JsonValue block = root.child; block != null; block = block.next) {
         if (block.isArray()) continue;
         Object target = ValueConfig.class.getField(block.name).get(config);
         for (JsonValue key = block.child; key != null; key = key.next) {
            assertEquals(block.name + "." + key.name, key.asInt(), field(target.getClass(), key.name).getInt(target));
         }
      }
      assertTrue(config.zeroKeySet.contains("account_level"));
      for (ValueConfig.BaseAdConfig reward : new ValueConfig.BaseAdConfig[]{config.speedBuff, config.freePlane,
            config.freeLimit, config.freePark, config.freeUpgradePlane, config.freeGold, config.buffBox,
            config.bossResurrection, config.bossDoubleReward, config.specialPlane}) {
         assertEquals(1, reward.ad_switch);
      }
   }

   private static Field field(Class<?> type, String name) {
      for (; type != null; type = type.getSuperclass()) {
         try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
         } catch (NoSuchFieldException e) {
            // look in the superclass
         }
      }
      throw new AssertionError("no field " + name);
   }
}
