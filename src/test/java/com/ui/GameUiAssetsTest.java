package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's UI packages in assets/res: every component url the code names is made, and every
 * child it looks up is there with the type it is cast to (#Key: made by the loader of that key),
 * with the controllers and pages it sets.
 */
public class GameUiAssetsTest {
   /** "url Type" then " path:Type" and " path@controller:page,page" (a{0..2} repeats). */
   static final String LOOKUPS = """
      space_loading/加载界面 #LoadingScene
       m_bg:Widget m_bar:ProgressBar btn:Button text:Button ok:Widget no:Widget m_bg2:Widget
      space_main/GameScene #GameScene
       m_fightingLayer:#FightingLayer m_parkLayer:#ParkLayer m_topLayer:#TopLayer m_guideLayer:#GuideLayer
       m_bulletLayer:Widget m_bg:ImageObject m_midBg1:ImageObject m_midBg2:ImageObject m_specialPlane:Button
       m_specialPlane@tabFree:info,time m_specialPlane/m_specialIcon:Widget
       m_specialPlane/m_specialTimeNode/m_specialTimeLeft:Label m_specialPlane/m_specialTimeNode/m_specialTimeRight:Label
       m_bossInfoNode/hpBar:ProgressBar m_bossInfoNode/timeBar:ProgressBar m_bossInfoNode/timeText:Label
       m_levelComponent/m_levelNode/node{0..3}/text:Label m_levelComponent/m_levelNode/node{0..3}@levelInfo:boss,normal
       m_levelComponent/m_levelNode/tag{0..2}@state:pre,next m_levelComponent/m_stageHpBar:ProgressBar
       m_levelComponent/m_stageTimeBg:Widget m_levelComponent/m_stageTimeText:Label
       m_levelComponent/m_remainHpText:Label m_levelComponent/m_remainText:Label
       m_boxBottom/m_shopBtn:Button m_boxBottom/m_shopBtn@btnTab:free,normal m_boxBottom/m_recycleBin:Widget
       m_boxBottom/m_disbox/m_goldText:Label m_boxBottom/m_disbox/m_diamondText:Label
       m_boxBottom/m_disbox/m_goldTextIcon:ImageObject m_boxBottom/m_disbox/m_addDiamond:Button
       m_boxBottom/m_disbox/m_addDiamond/m_addIcon:ImageObject m_boxBottom/m_disbox/m_addDiamondBox:Button
       m_boxBottom/m_disbox/m_limitNode/m_countText:Label m_boxBottom/m_disbox/m_limitNode/m_star{0..6}@c1:1,0
       m_boxBottom/m_oneKeyBtn:Button m_boxBottom/m_oneKeyBtn/m_planeGoldText:Label
       m_boxBottom/m_oneKeyBtn/m_goldIcon:ImageObject m_boxBottom/m_oneKeyBtn/m_buyPlaneIcon:ImageObject
       m_boxBottom/m_speedBtn:Button m_boxBottom/m_speedBtn@btnTab:normal,speedUp m_boxBottom/m_speedBtn/m_tiple:Label
       m_boxBottom/m_speedBtn/m_SpeedTimeNode/m_countdownLeft:Label m_boxBottom/m_speedBtn/m_SpeedTimeNode/m_countdownRight:Label
       m_boxBottom/m_plusBtn:Button m_boxBottom/m_settingBtn:Button m_parkLayer@BottomArea:1,15
       m_parkLayer/m_p{0..14}:#ParkItemNode m_parkLayer/m_p{0..14}/m_plane:ImageObject
       m_parkLayer/m_p0/m_textIndex:Label m_parkLayer/m_p0/m_bg1:ImageObject m_parkLayer/m_p0/m_bg2:ImageObject
       m_parkLayer/m_p0/m_Light1:ImageObject m_parkLayer/m_p0/m_Light2:ImageObject m_parkLayer/m_p0/m_flag:ImageObject
      space_main/界面/Boss出场警告界面 Widget
      space_main/界面/Boss复活界面 Widget
       m_diamondBtn:Button m_videoBtn:Button closeBtn:Button cdText:Label planeNode/m_plane:ImageLoader
      space_main/界面/Boss奖励界面 Widget
       m_goldText:Label m_diamondText:Label m_videoBtn:Button m_closeBtn:Button
      space_main/界面/免费上阵数界面 Widget
       m_videoBtn:Button m_diamondBtn:Button m_diamondBtn/m_priceText:Label limitCountText:Label closeBtn:Button
      space_main/界面/免费升级飞机界面 Widget
       m_videoBtn:Button m_diamondBtn:Button m_diamondBtn/m_priceText:Label m_curPlaneNode/icon:Widget
       m_curPlaneNode/levelText:Label m_newPlaneNode/icon:Widget m_newPlaneNode/levelText:Label m_StarrySky:Widget closeBtn:Button
      space_main/界面/制作人员名单 Widget
       closeBtn:Button m_nameList:ScrollableListView
      space_main/界面/双倍升级奖励界面 Widget
       m_goldNode/text:Label m_diamondNode/text:Label m_goldRewardNode/text:Label m_diamondRewardNode/text:Label
       m_goldRewardNode/light:Widget m_diamondRewardNode/light:Widget m_background:Widget particleLayer:Widget closeBtn:Button
      space_main/界面/测试功能界面 Widget
       closeBtn:Button m_testLIst:ScrollableListView
      space_main/界面/特殊战机获得提示 Widget
       icon:Widget
      space_main/界面/购买BUFF界面 Widget
       m_videoBtn:Button m_diamondBtn:Button m_diamondBtn/m_priceText:Label m_buffName:Label icon:Widget
       m_descNode:ImageLoader closeBtn:Button @text:buff2,buff1
      space_main/界面/通用奖励界面 Widget
       m_countText:Label m_goldNode/text:Label m_diamondNode/text:Label m_background:Widget particleLayer:Widget
       light:Widget icon:Widget closeBtn:Button
      space_main/界面/金币不足界面 Widget
       m_flash:Widget m_videoBtn:Button m_diamondBtn:Button m_diamondBtn/m_priceText:Label m_timeLimitText:Label
       m_goldText:Label closeBtn:Button
      space_main/界面/获得BUFF提示 Widget
       icon:Widget text:Label
      space_main/界面/公告界面 Widget
       m_text:Label closeBtn:Button
      space_main/界面/加速说明界面 Widget
       m_text:Label closeBtn:Button
      space_main/界面/退出游戏界面 Widget
       m_okBtn:Button closeBtn:Button
      space_main/界面/特殊战机界面 Widget
       icon:Widget m_countText:Label m_videoBtn:Button closeBtn:Button
      space_main/界面/离线奖励界面 Widget
       m_claimBtn:Button m_diamondBtn:Button m_diamondBtn/m_priceText:Label m_goldText:Label
      space_main/界面/免费停机位界面 Widget
       m_videoBtn:Button m_diamondBtn:Button m_diamondBtn/m_priceText:Label closeBtn:Button
      space_main/GameShop Widget
       m_planeList:ScrollableListView m_close:Button
      space_main/GamePlaneUnlockBox Widget
       m_background:ImageObject m_PlaneUnlockBox/m_merge/plane_01:Widget m_PlaneUnlockBox/m_merge/plane_02:Widget
       m_PlaneUnlockBox/m_merge/m_newPlane/m_plane:Widget m_PlaneUnlockBox/zu_05:ActorGroupMover
       m_PlaneUnlockBox/dengji_{1..5}:Label m_PlaneUnlockBox/m_planeText{1..5}:Label m_PlaneUnlockBox/m_plane{1..5}:Widget
       m_PlaneUnlockBox/m_planeShadow{1..5}:ImageObject m_PlaneUnlockBox/m_planeInfo{1..5}:Button
       m_PlaneUnlockBox/m_damage{1..5}:ProgressBar m_PlaneUnlockBox/m_attackSpeed{1..5}:ProgressBar
       m_PlaneUnlockBox/m_moveSpeed{1..5}:ProgressBar m_PlaneUnlockBox/m_background:ImageObject
       m_PlaneUnlockBox/m_TipsClose:Button m_PlaneUnlockBox/m_StarrySky:Widget
      space_main/GameScore Widget
       m_submitBtn:Button m_evaluateText{1..4}:Button star_{1..5}_Btn:Button star_{1..5}_active:ImageObject
       star_{1..5}:Widget m_close:Button m_bottomClose:Button m_gpBtn:Button @scoreGuide:option,guideGP,guide
       @tabDiamond:2,1 @optionBtn:1,4
      space_main/GameSet #GameSet
       m_close:Button m_voiceOFF:Button m_voiceON:Button m_layer:Button m_privacy:Button m_producers:Button
       m_languageBtn1:Button m_languageBtn2:Button m_languageList:ScrollableListView m_defaultLanguage:Label
       m_version:Label m_testBtn:Button @Voice:OFF,ON @language:hide
      space_main/GameShopPlaneInfo Widget
       m_close:Button m_planeBox/m_plane:ImageLoader m_planeBox/m_Num:Label m_name:Label m_center:Label m_ssr:ImageLoader
      space_main/GameSpeedBox Widget
       m_SpeedBox/m_speedVideo/m_adLevel:Label m_SpeedBox/m_speedVideo/m_adTime:Label
       m_SpeedBox/m_speedVideo/m_adExp:ProgressBar m_SpeedBox/m_speedVideo/m_adExpText:Label
       m_SpeedBox/m_speedVideo/m_netTimeText:Label m_SpeedBox/m_speedVideo/m_adVideoBtn:Button
       m_SpeedBox/m_speedVideo/m_adVideoBtn@advideo:time,free m_SpeedBox/m_speedVideo/m_adVideoBtn/m_addTimeText:Label
       m_SpeedBox/m_speedVideo/m_adDamond:Button m_SpeedBox/m_speedVideo/m_adDamond/m_priceText:Label
       m_SpeedBox/m_speedVideo/m_infoBtn:Button m_SpeedBox/m_circle@speedLevel:5,1
       m_SpeedBox/m_circle/m_circleActive/m_energy:ImageObject m_SpeedBox/m_SpeedTimeNode/m_countdownLeft:Label
       m_SpeedBox/m_SpeedTimeNode/m_countdownRight:Label m_SpeedBox/m_background:ImageObject
       m_SpeedBox/m_StarrySky:Widget m_SpeedBox/m_SpeedClose:Button
      space_main/GameUpgrade_new Widget
       m_bottomArea/m_box{1..3}/text:Label m_bottomArea/m_box1@box:limit,park,speed,shop
       m_bottomArea/m_box2@box:gold m_bottomArea/m_box3@box:diamond m_bottomArea/m_videoBtn:Button m_TipsClose:Button
      space_main/ShopPlaneItem Widget
       m_index:Label m_plane:Widget m_planeShadow:Widget m_buyPlane:Button m_planeInfo:Button
       m_buyPlane/m_priceText:Label m_buyPlane/m_gold:ImageObject m_buyPlane/m_diamond:ImageObject
       m_buyPlane/m_lock:ImageObject m_buyPlane@icon:gold,diamond,lock m_planeText:Label m_own:Label m_ownIcon:Label
       m_freePlaneBtn:Button m_ssr:ImageLoader m_damageUp:Label m_damage:ProgressBar m_attackSpeedUp:Label
       m_attackSpeed:ProgressBar m_moveSpeedUp:Label m_moveSpeed:ProgressBar @tabLock:yes,no
      space_main/通用组件/SetBtn Button
       @button:down,up
      space_main/通用组件/btn Button
      space_main/通用组件/数字提示 Button
      space_main/通用组件/标签文本 Button
      space_main/通用组件/通用提示 Widget
       text:Label title:Label icon:Widget
      space_main/img/盒子系统/盒子 Widget
       body:ImageObject
      space_main/img/新手引导/手指动画-右 FrameAnimator
      space_effect/MovieClipMerge FrameAnimator
      """;

   /** Images and sounds the code names by url (the ones from the tables are checked by DataTablesTest). */
   static final String[] ITEMS = {"space_main/img/black_bg", "space_main/img/gold", "space_main/img/diamond",
      "space_main/img/park", "space_main/img/limit", "space_main/img/BulletStreak", "space_main/img/手指箭头",
      "space_main/img/获得BUFF提示/速度翻倍X2", "space_main/img/获得BUFF提示/速度翻倍X3", "space_main/img/获得BUFF提示/速度翻倍X5",
      "space_main/music/bg_audio", "space_font/default", "space_font/default_ja", "space_font/default_ko", "space_font/font_003"};

   static final String[] KEYS = {"TestScene", "LoadingScene", "GameScene", "SpineNode", "FightingLayer", "ParkItemNode",
      "TopLayer", "GameSet", "GuideLayer", "PlaneUnlockItem", "ParkLayer"};

   /** What a loader key made. */
   static class Keyed extends Widget {
      final String key;

      Keyed(String key) {
         this.key = key;
      }
   }

   UiRoot root;

   @BeforeClass
   public static void gdx() {
      new HeadlessApplication(new ApplicationAdapter() {});
      Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
         (proxy, method, args) -> method.getReturnType() == int.class ? Integer.valueOf(0) : null);
   }

   @After
   public void tearDown() {
      root.assets.dispose();
   }

   static List<String> expand(String word) {
      List<String> out = new ArrayList<>();
      Matcher m = Pattern.compile("\\{(\\d+)\\.\\.(\\d+)\\}").matcher(word);
      if (!m.find()) {
         out.add(word);
         return out;
      }
      for (int i = Integer.parseInt(m.group(1)); i <= Integer.parseInt(m.group(2)); i++) {
         out.addAll(expand(word.replace(m.group(), String.valueOf(i))));
      }
      return out;
   }

   static void assertType(String what, String type, Widget widget) throws Exception {
      assertNotNull(what, widget);
      if (type.startsWith("#")) {
         assertEquals(what, type.substring(1), ((Keyed) widget).key);
      } else {
         assertTrue(what + " is " + widget.getClass(), Class.forName("com.ui." + type).isInstance(widget));
      }
   }

   @Test
   public void everyUrlChildAndControllerTheCodeNames() throws Exception {
      root = new UiRoot();
      UiRoot.StartConfig config = new UiRoot.StartConfig();
      config.packageName = "space_font/default";
      UiRoot.PackageSpec spec = new UiRoot.PackageSpec();
      spec.syncLoad = true;
      for (String pkg : new String[] {"space_loading", "space_main", "space_effect", "space_font", "space_common"}) {
         spec.dependencies.add("res/" + pkg + ".fui");
      }
      config.packages.put("all", spec);
      Field field = UiRoot.class.getDeclaredField("config");
      field.setAccessible(true);
      field.set(root, config);
      root.defaultTitle = config.packageName;
      root.titles = config.titles;
      root.assets = new AssetGroup();
      root.assetLoader = new PackageManager2(root);
      for (String key : KEYS) {
         root.assetLoader.addLoader(key, () -> new Keyed(key));
      }
      root.loadPackage("all", (progress, done) -> {});

      for (String url : ITEMS) {
         assertNotNull(url, root.assetLoader.findConfig(url));
      }
      assertNotNull(root.assetLoader.loadAsset("space_main/music/bg_audio").music);
      assertNotNull(root.assetLoader.loadConfig("space_font/default").font.glyphs.get('A'));

      Widget component = null;
      String url = null;
      for (String line : LOOKUPS.split("\n")) {
         if (line.isBlank()) {
            continue;
         }
         if (!line.startsWith(" ")) {
            String[] words = line.split(" ");
            url = words[0];
            component = root.assetLoader.createWidget(url);
            assertType(url, words[1], component);
            continue;
         }
         for (String entry : line.trim().split(" ")) {
            for (String one : expand(entry)) {
               int at = one.indexOf('@');
               if (at >= 0) {
                  Widget owner = at == 0 ? component : component.findChild(one.substring(0, at).split("/"));
                  String[] ctl = one.substring(at + 1).split(":");
                  assertNotNull(url + " " + one, owner.layoutData.getValue(ctl[0]));
                  for (String page : ctl[1].split(",")) {
                     owner.layoutData.setValue(ctl[0], page);
                     assertEquals(url + " " + one, page, owner.layoutData.getValue(ctl[0]));
                  }
               } else {
                  String[] parts = one.split(":");
                  assertType(url + " " + parts[0], parts[1], component.findChild(parts[0].split("/")));
               }
            }
         }
      }
   }
}
