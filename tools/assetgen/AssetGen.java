/*
 * Builds the game's asset files under res: a bitmap font atlas, five UI packages (.fui plus one
 * colour atlas png each), a silent WAV, particle plists and spine skeletons, sized and named from
 * the jsonmeta tables and from SPEC. run calls makeFont first, because every font record reads the
 * glyph list and atlas sizes it sets. It then registers table-driven images, parses SPEC into Node
 * trees and writes them as components, and only then writes each package, since components keep
 * adding images and parts. All packages share the packages map; each Pkg's sizes map, keyed by
 * full url, is what writeComponent, genericButton and bar check to skip repeats and what sizeOf
 * reads for use: children. Atlas cells are appended per package, and each sprite's coordinates
 * come from its index, so Pkg.write must lay cells out in that same order.
 */
package assetgen;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.ui.FuiWriter;
import com.ui.ObjectType;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Writes the placeholder assets under ASSETS/res (see README): the UI packages (space_*.fui, from
 * SPEC below, through FuiWriter) with one atlas of solid-colour blocks each, the bitmap fonts
 * (Noto Sans CJK under the game's font names, see makeFont), silent sounds, one .plist per particle and one
 * spine skeleton per name. Image, particle and spine names come from the tables in res/jsonmeta.
 */
public class AssetGen {
   /**
    * Components. "= url width height [class=Key] [type=btn] [ctl=...]" starts one; each child line
    * is "name kind [x y w h] ["text"] [ctl=name:page,...] [show=controller:pageIndex,...] [page=controller:pageIndex
    * (a btn that selects it when tapped)]
    * [icon=controller:url,...] [fill=FillMethod ordinal] [pivot (about the centre)] [hidden (until the code
    * shows it)]", nested children indented two spaces deeper. Kinds: img[:name or url], txt, btn, bar, list, ldr,
    * grp, box, use:url, #LoaderKey. A child without x y w h flows left to right; "a{1..3}" repeats a line. A btn,
    * box or #Key with children or controllers gets a component of its own.
    */
   static final String SPEC = """
      = space_loading/加载界面 540 960 class=LoadingScene
      m_bg img:bg 0 0 540 960
      m_bg2 img:panel 0 560 540 400
      ok txt 20 600 500 30 "Agree to the privacy policy to play."
      no txt 20 630 500 30 ""
      text btn 200 680 140 44 "Privacy"
      btn btn 200 740 140 50 "Agree"
      m_bar bar 70 840 400 24
      = space_main/GameScene 540 960 class=GameScene
      m_bg img:space_common/bg/bg1 0 0 540 960
      m_midBg1 img:space_common/bg/mid1 0 0 540 960
      m_midBg2 img:space_common/bg/mid1 0 -960 540 960
      m_fightingLayer #FightingLayer 0 0 540 960
      m_bulletLayer box 0 0 540 960
      m_levelComponent box 0 40 540 90
        m_levelNode box 120 0 300 50
          node{0..3} use:space_main/parts/LevelNode
          tag{0..2} use:space_main/parts/LevelTag
        m_stageHpBar bar 120 52 300 14
        m_stageTimeBg img:dark 440 4 90 30
        m_stageTimeText txt 440 4 90 30
        m_remainHpText txt 120 66 150 24
        m_remainText txt 280 66 140 24
      m_bossInfoNode box 20 136 500 50
        hpBar bar 0 0 500 16
        timeBar bar 0 22 400 12
        timeText txt 410 16 90 24
      m_parkLayer #ParkLayer 0 590 540 260 ctl=BottomArea:1,2,3,4,5,6,7,8,9,10,11,12,13,14,15
        m_p{0..14} use:space_main/parts/ParkItemNode
        lock1 img:lock 118 14 80 64 show=BottomArea:0
        lock2 img:lock 220 14 80 64 show=BottomArea:0,1
        lock3 img:lock 322 14 80 64 show=BottomArea:0,1,2
        lock4 img:lock 424 14 80 64 show=BottomArea:0,1,2,3
        lock5 img:lock 16 96 80 64 show=BottomArea:0,1,2,3,4
        lock6 img:lock 118 96 80 64 show=BottomArea:0,1,2,3,4,5
        lock7 img:lock 220 96 80 64 show=BottomArea:0,1,2,3,4,5,6
        lock8 img:lock 322 96 80 64 show=BottomArea:0,1,2,3,4,5,6,7
        lock9 img:lock 424 96 80 64 show=BottomArea:0,1,2,3,4,5,6,7,8
        lock10 img:lock 16 178 80 64 show=BottomArea:0,1,2,3,4,5,6,7,8,9
        lock11 img:lock 118 178 80 64 show=BottomArea:0,1,2,3,4,5,6,7,8,9,10
        lock12 img:lock 220 178 80 64 show=BottomArea:0,1,2,3,4,5,6,7,8,9,10,11
        lock13 img:lock 322 178 80 64 show=BottomArea:0,1,2,3,4,5,6,7,8,9,10,11,12
        lock14 img:lock 424 178 80 64 show=BottomArea:0,1,2,3,4,5,6,7,8,9,10,11,12,13
      m_boxBottom box 0 0 540 960
        m_disbox box 0 550 540 40
          m_goldTextIcon img:gold 6 6 28 28
          m_goldText txt 38 5 110 30
          m_addDiamond btn 156 4 32 32 "+"
            m_addIcon img:diamond 4 4 24 24
          m_diamondText txt 192 5 100 30
          m_addDiamondBox btn 296 4 60 32 "Shop"
          m_limitNode box 366 0 174 40
            m_star{0..6} use:space_main/parts/Star
            m_countText txt 134 5 40 30
        m_recycleBin img:recycle 6 866 84 88
        m_shopBtn btn 96 866 86 88 "Shop" ctl=btnTab:normal,free
        m_oneKeyBtn btn 188 862 164 96 "Buy"
          m_goldIcon img:gold 40 68 24 24
          m_planeGoldText txt 64 67 60 26
          m_buyPlaneIcon img:space_common/plane/p1 64 28 36 36
        m_speedBtn btn 358 866 86 88 "Speed" ctl=btnTab:normal,speedUp
          m_tiple txt 0 30 86 26 show=btnTab:1
          m_SpeedTimeNode box 6 58 74 24 show=btnTab:1
            m_countdownLeft txt 0 0 36 24
            m_countdownRight txt 38 0 36 24
        m_plusBtn btn 450 866 84 42 "+"
        m_settingBtn btn 450 912 84 42 "Set"
      m_specialPlane btn 6 480 90 66 "Special" ctl=tabFree:info,time hidden
        m_specialIcon img:space_common/plane/p10001 4 32 28 28
        m_specialTimeNode box 34 34 54 24 show=tabFree:1
          m_specialTimeLeft txt 0 0 26 24
          m_specialTimeRight txt 28 0 26 24
      m_topLayer #TopLayer 0 0 540 960
      m_guideLayer #GuideLayer 0 0 540 960
      = space_main/parts/LevelNode 64 44 ctl=levelInfo:normal,boss
      bg img:level 0 0 64 44 show=levelInfo:0
      boss img:red 0 0 64 44 show=levelInfo:1
      text txt 0 8 64 28
      = space_main/parts/LevelTag 12 12 ctl=state:pre,next
      dot img:star_off 0 0 12 12
      = space_main/parts/Star 12 12 ctl=c1:0,1
      off img:star_off 0 0 12 12 show=c1:0
      on img:star_on 0 0 12 12 show=c1:1
      = space_main/parts/ParkItemNode 96 76 class=ParkItemNode
      m_bg1 img:slot 0 0 96 76 pivot
      m_bg2 img:slot_busy 0 0 96 76 pivot
      m_Light1 img:light 8 6 80 64 hidden
      m_Light2 img:light 8 6 80 64 hidden
      m_plane img:space_common/plane/p1 18 8 60 60 pivot
      m_textIndex txt 0 52 40 24
      m_flag img:flag 76 0 20 20
      = space_main/parts/UpgradeBox 130 90 ctl=box:limit,park,speed,shop,gold,diamond
      bg img:panel 0 0 130 90
      icon ldr 35 2 60 60 icon=box:space_main/img/limit,space_main/img/park,space_main/img/energy,space_main/img/shop,space_main/img/gold,space_main/img/diamond
      text txt 0 62 130 26 show=box:4,5
      limitText txt 0 62 130 26 "+1 battle slot" show=box:0
      parkText txt 0 62 130 26 "+1 park slot" show=box:1
      speedText txt 0 62 130 26 "Speed-up opens" show=box:2
      shopText txt 0 62 130 26 "Shop opens" show=box:3
      = space_main/界面/Boss出场警告界面 540 960
      bar img:red 0 400 540 160
      title txt 0 460 540 40 "WARNING: BOSS"
      = space_main/界面/Boss复活界面 460 0
      planeNode box
        m_plane ldr icon=c1:space_common/plane/p1
      cdText txt
      m_diamondBtn btn
        m_priceText txt
      m_videoBtn btn "Video"
      closeBtn btn "Close"
      = space_main/界面/Boss奖励界面 460 0
      m_goldText txt
      m_diamondText txt
      m_videoBtn btn "Double"
      m_closeBtn btn "Close"
      = space_main/界面/免费上阵数界面 460 0
      limitCountText txt
      m_videoBtn btn "Video"
      m_diamondBtn btn
        m_priceText txt
      closeBtn btn "Close"
      = space_main/界面/免费升级飞机界面 460 0
      m_StarrySky box
      m_curPlaneNode box
        icon img:space_common/plane/p1
        levelText txt
      m_newPlaneNode box
        icon img:space_common/plane/p2
        levelText txt
      m_videoBtn btn "Video"
      m_diamondBtn btn
        m_priceText txt
      closeBtn btn "Close"
      = space_main/界面/制作人员名单 460 0
      m_nameList list
      closeBtn btn "Close"
      = space_main/界面/双倍升级奖励界面 540 960
      m_background img:dark 0 0 540 960
      particleLayer box 0 0 540 960
      m_goldNode box 20 20 200 42
        text txt
      m_diamondNode box 320 20 200 42
        text txt
      m_goldRewardNode box 110 330 140 140 pivot
        light img:light 25 0 90 90 pivot
        text txt 0 110 140 30
      m_diamondRewardNode box 290 330 140 140 pivot
        light img:light 25 0 90 90 pivot
        text txt 0 110 140 30
      closeBtn btn 200 560 140 50 "Close"
      = space_main/界面/测试功能界面 460 0
      m_testLIst list 8 8 296 880
      closeBtn btn 312 8 140 50 "Close"
      = space_main/界面/特殊战机获得提示 300 0
      icon img:space_common/plane/p10001
      title txt "New special plane!"
      = space_main/界面/购买BUFF界面 460 0 ctl=text:buff1,buff2
      icon img:盒子系统/buff_gold 200 12 60 60
      m_buffName txt 0 78 460 26
      m_descNode ldr 10 108 440 90 icon=text:space_main/parts/BuffDesc1,space_main/parts/BuffDesc2
      m_videoBtn btn 14 206 140 60 "Video"
      m_diamondBtn btn 160 206 140 60
        m_priceText txt 0 30 140 26
      closeBtn btn 306 206 140 60 "Close"
      = space_main/parts/BuffDesc1 440 90
      m_descText1 txt 0 0 440 26
      m_timeText txt 0 30 220 26
      m_descText2 txt 0 60 440 26
      m_mulText txt 220 30 220 26
      = space_main/parts/BuffDesc2 440 90
      m_descText1 txt 0 0 440 26
      m_timeText txt 0 30 440 26
      m_descText2 txt 0 60 440 26
      = space_main/img/盒子系统/盒子 120 120
      body img:box 0 0 120 120
      = space_main/界面/通用奖励界面 540 960
      m_background img:dark 0 0 540 960
      particleLayer box 0 0 540 960
      light img:light 200 290 140 140 pivot
      icon img:reward 240 330 60 60
      m_countText txt 170 440 200 30
      m_goldNode box 20 20 200 42
        text txt
      m_diamondNode box 320 20 200 42
        text txt
      closeBtn btn 200 560 140 50 "Close"
      = space_main/界面/金币不足界面 460 0
      m_flash box
      m_goldText txt
      m_timeLimitText txt
      m_videoBtn btn "Video"
      m_diamondBtn btn
        m_priceText txt
      closeBtn btn "Close"
      = space_main/GamePlaneUnlockBox 540 0
      m_background img:dark 0 0 540 960
      m_PlaneUnlockBox box 0 100 540 0
        m_background img:panel 0 0 540 700
        m_StarrySky box 0 0 540 700
        m_merge box 0 8 540 104
          plane_01 img:space_common/plane/p1 90 12 80 80
          plane_02 img:space_common/plane/p1 200 12 80 80
          m_newPlane box 370 12 80 80
            m_plane img:space_common/plane/p2 0 0 80 80
        dengji_1 txt 12 158 40 26
        m_planeShadow1 img:space_common/planes/p1 60 132 80 80
        m_plane1 img:space_common/plane/p1 60 132 80 80
        m_planeText1 txt 160 128 240 26
        m_damage1 bar 160 162 240 12
        m_attackSpeed1 bar 160 180 240 12
        m_moveSpeed1 bar 160 198 240 12
        m_planeInfo1 btn 420 150 100 44 "Info"
        dengji_2 txt 12 260 40 26
        m_planeShadow2 img:space_common/planes/p1 60 234 80 80
        m_plane2 img:space_common/plane/p1 60 234 80 80
        m_planeText2 txt 160 230 240 26
        m_damage2 bar 160 264 240 12
        m_attackSpeed2 bar 160 282 240 12
        m_moveSpeed2 bar 160 300 240 12
        m_planeInfo2 btn 420 252 100 44 "Info"
        dengji_3 txt 12 362 40 26
        m_planeShadow3 img:space_common/planes/p1 60 336 80 80
        m_plane3 img:space_common/plane/p1 60 336 80 80
        m_planeText3 txt 160 332 240 26
        m_damage3 bar 160 366 240 12
        m_attackSpeed3 bar 160 384 240 12
        m_moveSpeed3 bar 160 402 240 12
        m_planeInfo3 btn 420 354 100 44 "Info"
        dengji_4 txt 12 464 40 26
        m_planeShadow4 img:space_common/planes/p1 60 438 80 80
        m_plane4 img:space_common/plane/p1 60 438 80 80
        m_planeText4 txt 160 434 240 26
        m_damage4 bar 160 468 240 12
        m_attackSpeed4 bar 160 486 240 12
        m_moveSpeed4 bar 160 504 240 12
        m_planeInfo4 btn 420 456 100 44 "Info"
        dengji_5 txt 12 566 40 26
        m_planeShadow5 img:space_common/planes/p1 60 540 80 80
        m_plane5 img:space_common/plane/p1 60 540 80 80
        m_planeText5 txt 160 536 240 26
        m_damage5 bar 160 570 240 12
        m_attackSpeed5 bar 160 588 240 12
        m_moveSpeed5 bar 160 606 240 12
        m_planeInfo5 btn 420 558 100 44 "Info"
        zu_05 grp 12 596 40 26
        m_TipsClose btn 200 648 140 50 "Close"
      = space_main/GameScore 460 0 ctl=scoreGuide:guide,option,guideGP ctl=tabDiamond:1,2 ctl=optionBtn:none,1,2,3,4
      title txt 8 8 444 40 "Rate the game" show=scoreGuide:0
      star_1 img:star_off 35 56 60 60
      star_2 img:star_off 115 56 60 60
      star_3 img:star_off 195 56 60 60
      star_4 img:star_off 275 56 60 60
      star_5 img:star_off 355 56 60 60
      star_1_active img:star_on 35 56 60 60
      star_2_active img:star_on 115 56 60 60
      star_3_active img:star_on 195 56 60 60
      star_4_active img:star_on 275 56 60 60
      star_5_active img:star_on 355 56 60 60
      star_1_Btn btn 30 122 70 40 "Star"
      star_2_Btn btn 110 122 70 40 "Star"
      star_3_Btn btn 190 122 70 40 "Star"
      star_4_Btn btn 270 122 70 40 "Star"
      star_5_Btn btn 350 122 70 40 "Star"
      chosen1 img:light 4 166 226 52 show=optionBtn:1
      chosen2 img:light 230 166 226 52 show=optionBtn:2
      chosen3 img:light 4 218 226 52 show=optionBtn:3
      chosen4 img:light 230 218 226 52 show=optionBtn:4
      m_evaluateText1 btn 8 170 218 44 "Option" page=optionBtn:1 show=scoreGuide:1
      m_evaluateText2 btn 234 170 218 44 "Option" page=optionBtn:2 show=scoreGuide:1
      m_evaluateText3 btn 8 222 218 44 "Option" page=optionBtn:3 show=scoreGuide:1
      m_evaluateText4 btn 234 222 218 44 "Option" page=optionBtn:4 show=scoreGuide:1
      m_submitBtn btn 160 276 140 50 "Submit" show=scoreGuide:1
      m_gpBtn btn 160 276 140 50 "Rate" show=scoreGuide:2
      m_close btn 312 276 140 50 "Close"
      m_bottomClose btn 160 332 140 50 "Later"
      = space_main/GameSet 460 608 ctl=Voice:ON,OFF ctl=language:show,hide
      m_version txt
      m_defaultLanguage txt
      m_voiceON btn "Sound on" show=Voice:0
      m_voiceOFF btn 300 8 140 50 "Sound off" show=Voice:1
      m_languageBtn1 btn "Language" page=language:0 show=language:1
      m_languageBtn2 btn 8 64 140 50 "Language" page=language:1 show=language:0
      m_layer btn "Back"
      m_privacy btn "Privacy"
      m_producers btn "Credits"
      m_testBtn btn "Test"
      m_close btn "Close"
      m_languageList list 8 232 444 44 show=language:0
      = space_main/GameShopPlaneInfo 460 0
      m_planeBox box
        m_plane ldr
        m_Num txt
      m_name txt
      m_center txt
      m_ssr ldr
      m_close btn "Close"
      = space_main/GameSpeedBox 540 0
      m_SpeedBox box
        m_background img:panel 0 0 540 560
        m_StarrySky box
        m_circle box ctl=speedLevel:1,2,3,5
          m_circleActive box
            m_energy img:energy 0 0 120 120 fill=2
        m_SpeedTimeNode box
          m_countdownLeft txt 0 0 60 24
          m_countdownRight txt 62 0 60 24
        m_speedVideo box
          m_adLevel txt
          m_adTime txt
          m_adExp bar
          m_adExpText txt
          m_netTimeText txt
          m_adVideoBtn btn "Video" ctl=advideo:free,time
            m_addTimeText txt
          m_adDamond btn "Diamond"
            m_priceText txt
          m_infoBtn btn "Info"
        m_SpeedClose btn "Close"
      = space_main/GameUpgrade_new 540 960
      m_bottomArea box 0 330 540 240 pivot
        m_box1 use:space_main/parts/UpgradeBox 25 20 130 90 pivot
        m_box2 use:space_main/parts/UpgradeBox 205 20 130 90 pivot
        m_box3 use:space_main/parts/UpgradeBox 385 20 130 90 pivot
        m_videoBtn btn 200 150 140 50 "Triple"
      m_TipsClose btn 200 620 140 50 "Close"
      = space_main/ShopPlaneItem 500 176 ctl=tabLock:yes,no
      m_index txt 8 8 40 26
      m_planeShadow img:space_common/planes/p1 50 8 80 80
      m_plane img:space_common/plane/p1 50 8 80 80
      m_ssr ldr 50 92 40 20
      m_planeText txt 140 8 200 26
      m_damageUp txt 140 40 70 20
      m_damage bar 214 44 120 12
      m_attackSpeedUp txt 140 64 70 20
      m_attackSpeed bar 214 68 120 12
      m_moveSpeedUp txt 140 88 70 20
      m_moveSpeed bar 214 92 120 12
      m_own txt 8 140 80 26
      m_ownIcon txt 90 140 40 26
      m_planeInfo btn 352 8 140 36 "Info"
      m_freePlaneBtn btn 352 50 140 36 "Free"
      m_buyPlane btn 352 92 140 76 "Buy" ctl=icon:gold,diamond,lock
        m_gold img:gold 8 38 30 30 show=icon:0
        m_diamond img:diamond 8 38 30 30 show=icon:1
        m_lock img:lock 8 38 30 30 show=icon:2
        m_priceText txt 42 40 94 26
      = space_main/通用组件/SetBtn 200 44 type=btn
      = space_main/通用组件/btn 140 50 type=btn
      = space_main/通用组件/数字提示 120 30 type=btn
      = space_main/通用组件/标签文本 300 30 type=btn
      = space_main/通用组件/通用提示 400 80
      bg img:dark 0 0 400 80
      icon img:gold 8 16 48 48
      title txt 60 4 330 30
      text txt 60 40 330 30
      = space_main/界面/获得BUFF提示 300 0
      icon img:盒子系统/buff_gold
      text txt
      = space_main/界面/公告界面 460 0
      m_text txt
      closeBtn btn "Close"
      = space_main/界面/加速说明界面 460 0
      m_text txt
      closeBtn btn "Close"
      = space_main/界面/退出游戏界面 460 0
      title txt "Quit the game?"
      m_okBtn btn "Quit"
      closeBtn btn "Stay"
      = space_main/界面/特殊战机界面 460 0
      icon img:space_common/plane/p10001
      m_countText txt
      m_videoBtn btn "Video"
      closeBtn btn "Close"
      = space_main/界面/离线奖励界面 460 0
      title txt "Offline earnings"
      m_goldText txt
      m_claimBtn btn "Claim"
      m_diamondBtn btn
        m_priceText txt
      = space_main/界面/免费停机位界面 460 0
      title txt "One more parking slot"
      m_videoBtn btn "Video"
      m_diamondBtn btn
        m_priceText txt
      closeBtn btn "Close"
      = space_main/GameShop 500 0
      m_planeList list 8 8 484 528
      m_close btn 180 544 140 50 "Close"
      """;

   /**
    * Every generated skeleton, JSON or binary, gets each of these names with the same single
    * rotate timeline, so all of them exist in every skeleton.
    */
   static final String[] SPINE_ANIMATIONS = {"stand", "stand1", "animation", "attack1", "attack2", "Loop", "turn_left",
      "keep_left", "resect_left", "turn_right", "keep_right", "resect_right"};
   /**
    * Image name (without its img/ prefix) to 24-bit RGB; insertion order is kept, so the loop in
    * run registers those images, and so assigns their ids and atlas cells, in this order.
    */
   static final Map<String, Integer> COLORS = new LinkedHashMap<>();

   static {
      // Flattened name/hex pairs read two at a time below, so the array length must stay even.
      String[] c = {"bg", "101830", "panel", "2a3550", "dark", "1a2238", "slot", "3b4a6b", "slot_busy", "4b3b6b", "light",
         "fff0a0", "gold", "f5c518", "diamond", "33ccee", "btn_up", "2e8b57", "btn_down", "1e5c3a", "bar_bg", "333344",
         "bar", "66dd44", "star_on", "ffd700", "star_off", "555566", "red", "cc3333", "level", "3366aa", "recycle",
         "777777", "flag", "ff8800", "lock", "999999", "energy", "ff66cc", "black_bg", "000000", "BulletStreak",
         "ccf0ff", "手指箭头", "ffffff", "box", "aa66ff", "park", "5f7fbf", "limit", "f08030", "shop", "b07040",
         "reward", "e0508c", "盒子系统/buff_gold", "e0a020", "盒子系统/buff_power", "e04848", "盒子系统/buff_armor", "4888e0"};
      // Radix 16 turns "ffd700" into 0xffd700; no alpha byte here, colour() adds it.
      for (int i = 0; i < c.length; i += 2) {
         COLORS.put(c[i], Integer.parseInt(c[i + 1], 16));
      }
   }

   /** Debian's fonts-noto-cjk: Noto Sans CJK, whose first face (JP) holds Latin, kana, kanji and hangul. */
   static final String FONT_FILE = "/usr/share/fonts/opentype/noto/NotoSansCJK-Regular.ttc";
   /** Pixels per em: the code scales the default font down (monster HP 0.12, boss 0.4, "-cost" 0.22). */
   static final int FONT_PX = 80;
   /** The settings list shows each language under its own name (LanguageDialog). */
   static final String LANGUAGE_NAMES = "Français Deutsch Español Português 日本語 한국어";

   /**
    * Output root: every png, .fui, wav, plist and spine folder is written under it, and the
    * jsonmeta tables are read from it.
    */
   final File res;
   /**
    * Package name to Pkg; pkgOf finds a package by a url's first segment, so every url in SPEC
    * must begin with one of the five names run puts here, or the lookup gives null.
    */
   final Map<String, Pkg> packages = new LinkedHashMap<>();
   /**
    * Set by makeFont: the atlas width (2048) and the used height rounded up to a power of two;
    * Pkg.font reads both, so makeFont must run before any font is added.
    */
   int fontWidth, fontHeight;
   /**
    * Line height Math.round(80 × 1.25) = 100 and baseline Math.round(80 × 0.98) = round(78.4) =
    * 78, shared by every bitmap font; Pkg.font passes the 22-pixel gap between them as well.
    */
   float fontSize, fontBase;
   /**
    * One int[8] per drawn character: code point, atlas x, y, width, height, x offset, y offset
    * from the line top, advance; all fonts share this table and font.png.
    */
   final List<int[]> glyphs = new ArrayList<>();

   AssetGen(File res) {
      this.res = res;
   }

   /**
    * The optional first argument is the assets folder (default "assets", relative to the working
    * directory); output goes to its res subfolder.
    */
   public static void main(String[] args) throws Exception {
      new AssetGen(new File(args.length > 0 ? args[0] : "assets", "res")).run();
   }

   /**
    * Reads res/jsonmeta/<name>.json as UTF-8 with libGDX's JsonReader; a missing file throws
    * IOException and stops run, and callers iterate its children as rows.
    */
   JsonValue table(String name) throws IOException {
      return new JsonReader().parse(new String(Files.readAllBytes(new File(res, "jsonmeta/" + name + ".json").toPath()),
         StandardCharsets.UTF_8));
   }

   void run() throws Exception {
      // Must come first: every Pkg.font call below reads glyphs, fontSize, fontBase, fontWidth and
      // fontHeight set here.
      makeFont();
      // Created in this order, which is also the order the packages are written in at the end of
      // run.
      for (String name : new String[] {"space_loading", "space_main", "space_effect", "space_font", "space_common"}) {
         packages.put(name, new Pkg(name));
      }
      Pkg main = packages.get("space_main");
      Pkg common = packages.get("space_common");
      // Images named by tables are registered before readSpec; Pkg.image ignores a repeated path,
      // so the first size given for a path wins over the 60x60 imageUrl would use.
      for (JsonValue buff : table("BuffBoxMeta")) {
         main.image("img/盒子系统/" + buff.getString("icon"), 48, 48);
      }
      for (String name : COLORS.keySet()) {
         // bg and panel get no img/ entry here; they are made on first use through imageUrl, in
         // whichever package's component names them.
         if (!name.equals("bg") && !name.equals("panel")) {
            main.image("img/" + name, 60, 60);
         }
      }
      // getString without a default throws if a plane row lacks stopImg, stopImgShadow or ssr.
      for (JsonValue plane : table("PlaneListMeta")) {
         common.image("plane/" + plane.getString("stopImg"), 80, 80);
         common.image("planes/" + plane.getString("stopImgShadow"), 80, 80);
         common.image("ssr/" + plane.getString("ssr"), 40, 20);
      }
      for (JsonValue scene : table("SceneMeta")) {
         common.image("bg/" + scene.getString("background"), 540, 960);
         // midground is optional: the two-argument getString returns the given default, null, when
         // the key is missing; colour() later draws bg/mid images at low alpha.
         if (scene.getString("midground", null) != null) {
            common.image("bg/" + scene.getString("midground"), 540, 960);
         }
      }
      for (JsonValue bullet : table("BulletListMeta")) {
         // Only assetType 1 bullets are flat images; types 2 and 3 become skeletons and particles
         // in writeSpines and writeParticles.
         if (bullet.getInt("assetType", 0) == 1) {
            common.image("bullet/" + bullet.getString("assetName"), 12, 24);
         }
      }
      for (JsonValue trail : table("TrailingListMeta")) {
         main.image("img/" + trail.getString("assetName"), 16, 16);
      }
      for (int times : new int[] {2, 3, 5}) {
         main.image("img/获得BUFF提示/速度翻倍X" + times, 200, 60);
      }
      // A two-frame movie clip; Pkg.clip gives each frame its own atlas cell in a different hue.
      main.clip("img/新手引导/手指动画-右", 60, 60, 2);
      packages.get("space_effect").clip("MovieClipMerge", 120, 120, 3);
      main.w.sound("bg_audio", "bg_audio", "music/", "space_main_bg_audio.wav", true);
      // Silent WAV for the music record added above.
      writeSilence(new File(res, "space_main_bg_audio.wav"));
      // Four font records in space_font and one in space_loading, all over the same glyph table
      // and font.png; Pkg.write declares the "font" atlas only for these two packages.
      for (String font : new String[] {"default", "default_ja", "default_ko", "font_003"}) {
         packages.get("space_font").font(font);
      }
      packages.get("space_loading").font("font");

      // Components after images, and all packages written only afterwards, because writeComponent
      // keeps registering images, bars and buttons in the packages.
      readSpec();
      for (Pkg pkg : packages.values()) {
         pkg.write();
      }
      // Particles and spines go to their own folders and don't touch the packages.
      writeParticles();
      writeSpines();
   }

   /**
    * The glyphs of ASCII and of every text in the language tables (not their keys), drawn white from FONT_FILE
    * at FONT_PX into res/font.png, one row after another (16 levels of alpha keep the file small).
    */
   void makeFont() throws Exception {
      // Seeded with LANGUAGE_NAMES so the accented, kana and hangul characters of those names get
      // glyphs too.
      StringBuilder texts = new StringBuilder(LANGUAGE_NAMES);
      for (String table : new String[] {"LanguageMeta", "LanguageCommonMeta", "GuideMeta"}) {
         for (JsonValue row : table(table)) {
            for (JsonValue v = row.child; v != null; v = v.next) {
               // Only string values add characters; numbers, nested values and the key and name
               // columns are skipped.
               if (v.isString() && !v.name.equals("key") && !v.name.equals("name")) {
                  texts.append(v.asString());
               }
            }
         }
      }
      // A TreeSet both drops duplicates and sorts by code point, so glyphs are packed in a stable
      // order, printable ASCII first.
      Set<Integer> chars = new TreeSet<>();
      // Printable ASCII 32 to 126 is always drawn, whether or not a table uses it.
      for (int c = 32; c < 127; c++) {
         chars.add(c);
      }
      // chars() yields UTF-16 code units, not code points, so a character outside the BMP arrives
      // as its two surrogate halves.
      texts.chars().forEach(chars::add);
      // Face 0 of the collection, derived at FONT_PX points, which in Java2D's default transform
      // is FONT_PX pixels per em.
      Font font = Font.createFonts(new File(FONT_FILE))[0].deriveFont((float) FONT_PX);
      fontSize = Math.round(FONT_PX * 1.25f);
      fontBase = Math.round(FONT_PX * 0.98f);
      // Fixed atlas width; the scratch image below is 4096 high, so all glyph rows must fit in
      // that height, and the png is cut to the used height later.
      fontWidth = 2048;
      BufferedImage atlas = new BufferedImage(fontWidth, 4096, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = atlas.createGraphics();
      // Antialiased edges give partial alpha, which the 16-level palette below keeps in rounded
      // form.
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      // Pen position with a one-pixel border; row is the tallest glyph on the current line.
      int x = 1, y = 1, row = 0;
      for (int c : chars) {
         // Characters the face can't draw and control characters are skipped and get no entry in
         // glyphs.
         if (!font.canDisplay(c) || Character.isISOControl(c)) {
            continue;
         }
         GlyphVector gv = font.createGlyphVector(g.getFontRenderContext(), Character.toString(c));
         // b.x and b.y are the ink's offset from the pen origin on the baseline, so b.y is
         // negative for ink above the baseline.
         Rectangle b = gv.getPixelBounds(g.getFontRenderContext(), 0, 0);
         // Wrap when the glyph plus its one-pixel gap would pass the right edge: the next line
         // starts one pixel below this line's tallest glyph.
         if (x + b.width + 1 > fontWidth) {
            x = 1;
            y += row + 1;
            row = 0;
         }
         // Drawing at (x − b.x, y − b.y) puts the ink's top-left exactly at (x, y); the entry
         // recorded next gives y offset fontBase + b.y (b.y = −58 gives 78 − 58 = 20 from the line
         // top) and an advance less b.x, so x offset plus advance is the glyph's real advance.
         g.drawGlyphVector(gv, x - b.x, y - b.y);
         // Label moves the pen by xoffset + advance.
         glyphs.add(new int[] {c, x, y, b.width, b.height, b.x, (int) fontBase + b.y,
            Math.round(gv.getGlyphMetrics(0).getAdvance()) - b.x});
         x += b.width + 1;
         row = Math.max(row, b.height);
      }
      // Smallest power of two at least y + row: 900 → highestOneBit(899) = 512 → 1024, and exactly
      // 1024 → highestOneBit(1023) × 2 = 1024.
      fontHeight = Integer.highestOneBit(y + row - 1) * 2;
      // A 16-entry palette, all white, with alpha i × 17 (0, 17, 34 … 255), so palette index i is
      // alpha level i.
      byte[] white = new byte[16], alpha = new byte[16];
      for (int i = 0; i < 16; i++) {
         white[i] = (byte) 255;
         alpha[i] = (byte) (i * 17);
      }
      // TYPE_BYTE_BINARY with a 4-bit, 16-colour IndexColorModel packs two pixels per byte.
      BufferedImage png = new BufferedImage(fontWidth, fontHeight, BufferedImage.TYPE_BYTE_BINARY,
         new IndexColorModel(4, 16, white, white, white, alpha));
      // Only alpha is kept; (a + 8) / 17 rounds to the nearest level: a = 200 → 208 / 17 = 12
      // (alpha 204), a = 8 → 0, a = 9 → 1, a = 255 → 15. Rows below fontHeight are dropped, so it
      // must cover every glyph.
      for (int p = 0; p < fontWidth * fontHeight; p++) {
         int a = atlas.getRGB(p % fontWidth, p / fontWidth) >>> 24;
         png.getRaster().setSample(p % fontWidth, p / fontWidth, 0, (a + 8) / 17);
      }
      ImageIO.write(png, "png", new File(res, "font.png"));
   }

   /** One package: its writer and its atlas of colour cells (8x8, the sprite the middle 4x4). */
   class Pkg {
      /**
       * Package name: the first segment of every url in it and the prefix of its output files
       * (<name>.fui, <name>_atlas0.png).
       */
      final String name;
      final FuiWriter w;
      /**
       * Colour of each atlas cell in the order cell() assigned them; index i is column i % 16, row
       * i / 16, which write reproduces.
       */
      final List<Integer> cells = new ArrayList<>();
      /**
       * Image paths already registered, so a second image() for the same path does nothing.
       */
      final Set<String> urls = new LinkedHashSet<>();
      /**
       * Size of every image and component by full url (package/path); a present key also tells
       * writeComponent, genericButton and bar that a component is already written, and sizeOf
       * reads it for use: children.
       */
      final Map<String, int[]> sizes = new LinkedHashMap<>();
      /**
       * Counter behind id(): i0, i1, …, unique within this package's writer only.
       */
      int ids;

      Pkg(String name) {
         this.name = name;
         this.w = new FuiWriter(name, name);
      }

      String id() {
         return "i" + ids++;
      }

      /** An image at path (folder/name) of the given size, one colour. */
      void image(String path, int width, int height) {
         // The first registration fixes size and colour; a later call for the same path with
         // another size is dropped without notice.
         if (!urls.add(path)) {
            return;
         }
         String id = id();
         // Split at the last slash, which stays on the folder: "plane/p1" → name "p1", folder
         // "plane/"; a path without a slash gives an empty folder.
         int slash = path.lastIndexOf('/') + 1;
         w.image(id, path.substring(slash), path.substring(0, slash), width, height, null);
         // Keyed with the package prefix so component code can look images up by full url.
         sizes.put(name + "/" + path, new int[] {width, height});
         cell(id, colour(path));
      }

      /**
       * Cells are 8x8, 16 to a 128-pixel row; the sprite is the middle 4x4 (offset 2), so the
       * same-colour margin around it keeps filtered edges from reading a neighbour. The 18th cell
       * (i = 17) is column 1, row 1, sprite at (10, 10).
       */
      void cell(String spriteId, int rgb) {
         int i = cells.size();
         cells.add(rgb);
         w.sprite(spriteId, "atlas", (i % 16) * 8 + 2, (i / 16) * 8 + 2, 4, 4, false);
      }

      /**
       * Each frame gets a sprite id "<clip id>_<frame>" and a cell at hue 0.1, 0.4, 0.7 … so
       * frames differ; clips are not recorded in urls or sizes.
       */
      void clip(String path, int width, int height, int frames) {
         String id = id();
         int slash = path.lastIndexOf('/') + 1;
         w.movieClip(id, path.substring(slash), path.substring(0, slash), width, height, true, 0.3f, frames);
         for (int i = 0; i < frames; i++) {
            cell(id + "_" + i, hue(i * 0.3f + 0.1f));
         }
      }

      /**
       * Each call makes a separate font item, but all use the same glyph table and one sprite
       * covering all of font.png, which write declares as the "font" atlas.
       */
      void font(String fontName) {
         String id = id();
         w.font(id, fontName, "", fontSize, fontBase, fontSize - fontBase, true, glyphs.toArray(new int[0][]));
         w.sprite(id, "font", 0, 0, fontWidth, fontHeight, false);
      }

      void write() throws IOException {
         // A package without cells gets no atlas png, e.g. space_font, which run gives only fonts.
         if (!cells.isEmpty()) {
            // Rows of 16 cells rounded up, height rounded up to a power of two: 20 cells → 2 rows
            // → 16 px → highestOneBit(15) × 2 = 16; 40 cells → 3 rows → 24 px → 32.
            int rows = (cells.size() + 15) / 16;
            BufferedImage atlas = new BufferedImage(128, Integer.highestOneBit(rows * 8 - 1) * 2, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < cells.size(); i++) {
               for (int p = 0; p < 64; p++) {
                  // Fills the whole 8x8 cell, margin included, with its colour.
                  atlas.setRGB((i % 16) * 8 + p % 8, (i / 16) * 8 + p / 8, cells.get(i));
               }
            }
            ImageIO.write(atlas, "png", new File(res, name + "_atlas0.png"));
            // Declared after its png is written, under the id "atlas" that every cell sprite
            // names.
            w.atlas("atlas", name + "_atlas0.png");
         }
         // Only these packages hold fonts, so only they declare font.png, which makeFont wrote
         // once for all.
         if (name.equals("space_font") || name.equals("space_loading")) {
            w.atlas("font", "font.png");
         }
         // toBytes must come last, after every item, component, sprite and atlas has been added to
         // the writer.
         Files.write(new File(res, name + ".fui").toPath(), w.toBytes());
      }
   }

   /** A known colour, or one from the name's hash; alpha 255 (mid grounds 64). */
   static int colour(String path) {
      // The COLORS key drops the img/ prefix, so "img/gold" finds the "gold" entry.
      String key = path.startsWith("img/") ? path.substring(4) : path;
      Integer rgb = COLORS.get(key);
      // Midground images (bg/mid…) get alpha 0x40 so layers beneath show through; everything else
      // is opaque.
      int alpha = path.startsWith("bg/mid") ? 0x40 : 0xff;
      // Backgrounds ignore COLORS: midgrounds get one fixed colour, other backgrounds a dark base
      // plus one of eight 0x020204 steps picked by the path's hash, e.g. hash % 8 = 3 → 0x0c1428 +
      // 0x06060c = 0x121a34.
      if (path.startsWith("bg/")) {
         rgb = path.startsWith("bg/mid") ? 0x88aaff : 0x0c1428 + (Math.abs(path.hashCode()) % 8) * 0x020204;
      }
      // Any other unknown name gets a hue from String.hashCode, which is fixed by the language, so
      // the same path gets the same colour on every run.
      return (alpha << 24) | (rgb != null ? rgb : hue(Math.abs(path.hashCode()) % 360 / 360f));
   }

   /**
    * h is a fraction of the colour wheel at fixed saturation 0.55 and brightness 0.85; the mask
    * drops the alpha byte HSBtoRGB sets, so callers add their own.
    */
   static int hue(float h) {
      return java.awt.Color.HSBtoRGB(h, 0.55f, 0.85f) & 0xffffff;
   }

   // ---- components ----

   static class Node {
      /**
       * name is the item's name; kind is the word before a colon (img, txt, btn, use, #Key …) and
       * arg what follows; text is the quoted string.
       */
      String name, kind, arg, text;
      /**
       * x, y, width, height from four numbers; null until layout places the node, and a 0 height
       * is filled by layout from the node's children.
       */
      float[] rect;
      /**
       * Controller specs "name:page,page,…" declared by this node's own component.
       */
      final List<String> ctl = new ArrayList<>();
      /**
       * Visibility gear specs "controller:pageIndex,…".
       */
      final List<String> show = new ArrayList<>();
      /**
       * Icon gear specs "controller:url,url,…", the urls matched to pages by position.
       */
      final List<String> icon = new ArrayList<>();
      /**
       * cls becomes the {"class":…} extension json; type "btn" makes a button component; fill is a
       * fill-method number; page is "controller:pageIndex" for a button to select.
       */
      String cls, type, fill, page;
      /**
       * pivot writes the position as the centre (shifted by half the size); hidden writes the item
       * invisible.
       */
      boolean pivot, hidden;
      final List<Node> children = new ArrayList<>();
      /**
       * Component size from a two-number "=" line, or from a child's rect when copy makes a part
       * of it; a 0 height means measure from the children.
       */
      float w, h;
   }

   /**
    * Parses all of SPEC before writing anything, so the components can be reordered before
    * writeComponent runs.
    */
   void readSpec() {
      Node top = null;
      // Open nodes by depth: index d holds the node that takes children at depth d.
      List<Node> stack = new ArrayList<>();
      // Component roots in SPEC order.
      List<Node> tops = new ArrayList<>();
      for (String raw : SPEC.split("\n")) {
         if (raw.isBlank()) {
            continue;
         }
         String line = raw.stripLeading();
         // Two leading spaces per level; the text block has already removed the common
         // indentation, so child lines of a "=" line are at depth 0, and an odd count rounds down.
         int depth = (raw.length() - line.length()) / 2;
         // A "= url w h …" line starts a new component; the reset stack makes the following
         // depth-0 lines its children.
         if (line.startsWith("= ")) {
            top = parse(line.substring(2));
            tops.add(top);
            stack.clear();
            stack.add(top);
            continue;
         }
         // Only the first {a..b} on a line is expanded, inclusively, into sibling lines:
         // "m_p{0..14}" gives m_p0 … m_p14.
         Matcher rep = Pattern.compile("\\{(\\d+)\\.\\.(\\d+)\\}").matcher(line);
         List<String> lines = new ArrayList<>();
         if (rep.find()) {
            for (int i = Integer.parseInt(rep.group(1)); i <= Integer.parseInt(rep.group(2)); i++) {
               lines.add(line.replace(rep.group(), String.valueOf(i)));
            }
         } else {
            lines.add(line);
         }
         for (String one : lines) {
            Node node = parse(one);
            // Pops back so the parent is stack[depth]; a line indented more than one level past
            // the previous one still attaches to the deepest open node.
            while (stack.size() > depth + 1) {
               stack.remove(stack.size() - 1);
            }
            // The node is then pushed, so a following line one level deeper becomes its child.
            stack.get(stack.size() - 1).children.add(node);
            stack.add(node);
         }
      }
      // Shared parts first: the components that use them take their size.
      tops.sort((a, b) -> Boolean.compare(!a.name.contains("/parts/"), !b.name.contains("/parts/")));
      // List.sort is stable, so SPEC order holds within parts and within the rest; each
      // component's url is its name.
      for (Node node : tops) {
         writeComponent(node.name, node);
      }
   }

   /** "name kind x y w h "text" key=value..." (for a component: "url w h key=value..."). */
   static Node parse(String line) {
      Node node = new Node();
      // A token is a quoted string (spaces allowed, no quotes inside) or a run of non-space
      // characters; if a line has several quoted strings, the last becomes text.
      Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
      List<String> words = new ArrayList<>();
      while (m.find()) {
         if (m.group(1) != null) {
            node.text = m.group(1);
         } else {
            words.add(m.group(2));
         }
      }
      // The first word is the item name, or the component url on "=" lines.
      node.name = words.get(0);
      List<Float> numbers = new ArrayList<>();
      for (String word : words.subList(1, words.size())) {
         // Only whole numbers, possibly negative, count as coordinates or sizes; a word like 1.5
         // falls through to the kind branch.
         if (word.matches("-?\\d+")) {
            numbers.add(Float.parseFloat(word));
         } else if (word.startsWith("ctl=")) {
            node.ctl.add(word.substring(4));
         } else if (word.startsWith("show=")) {
            node.show.add(word.substring(5));
         } else if (word.startsWith("icon=")) {
            node.icon.add(word.substring(5));
         } else if (word.startsWith("class=")) {
            node.cls = word.substring(6);
         } else if (word.startsWith("page=")) {
            node.page = word.substring(5);
         } else if (word.startsWith("fill=")) {
            node.fill = word.substring(5);
         } else if (word.startsWith("type=")) {
            node.type = word.substring(5);
         } else if (word.equals("pivot")) {
            node.pivot = true;
         } else if (word.equals("hidden")) {
            node.hidden = true;
         } else {
            // Any other word is the kind, split at its first colon: "img:space_common/bg/bg1" →
            // kind img, arg "space_common/bg/bg1"; "#FightingLayer" → kind "#FightingLayer", no
            // arg; a later such word replaces an earlier kind.
            int colon = word.indexOf(':');
            node.kind = colon < 0 ? word : word.substring(0, colon);
            node.arg = colon < 0 ? null : word.substring(colon + 1);
         }
      }
      // Four numbers give a rect, two a component size; any other count leaves both unset, so
      // layout places the item.
      if (numbers.size() == 4) {
         node.rect = new float[] {numbers.get(0), numbers.get(1), numbers.get(2), numbers.get(3)};
      } else if (numbers.size() == 2) {
         node.w = numbers.get(0);
         node.h = numbers.get(1);
      }
      return node;
   }

   Pkg pkgOf(String url) {
      // The package is the url's first segment: "space_main/parts/Star" → space_main; a url
      // without a slash throws StringIndexOutOfBoundsException.
      return packages.get(url.substring(0, url.indexOf('/')));
   }

   /** The url of image arg (a name in pkg's img/ folder, or a url), made on first use. */
   String imageUrl(Pkg pkg, String arg) {
      // A full url registers its image in that url's package ("space_common/plane/p1" → "plane/p1"
      // in space_common); a bare name like "gold" becomes img/gold in the current package; 60x60
      // applies only to images not yet registered.
      if (arg.startsWith("space_")) {
         pkgOf(arg).image(arg.substring(arg.indexOf('/') + 1), 60, 60);
         return arg;
      }
      pkg.image("img/" + arg, 60, 60);
      return pkg.name + "/img/" + arg;
   }

   /** Writes component url from node (its children, controllers, custom class); its size. */
   void writeComponent(String url, Node node) {
      Pkg pkg = pkgOf(url);
      // A url already in sizes is skipped, so a component reached twice is written once and keeps
      // its first size.
      if (pkg.sizes.containsKey(url)) {
         return;
      }
      boolean button = "btn".equals(node.type);
      // Width comes from the two-number size (or copy's w) unless the node was given four numbers.
      float width = node.rect != null ? node.rect[2] : node.w;
      List<String> controllers = new ArrayList<>();
      if (button) {
         // The button's own controller comes first, so it is index 0 in ctlNames, where its up and
         // down gears find it by name.
         controllers.add("button:up,down");
      }
      controllers.addAll(node.ctl);
      // Buttons: up and down backgrounds, a title; their other children sit below the title.
      List<Node> children = new ArrayList<>();
      // Buttons get up and down images on pages 0 and 1 of "button" and a title at most 30 high;
      // the images are resized to the final height after layout.
      if (button) {
         children.add(child("up", "img", "btn_up", 0, 0, width, node.h, "button:0"));
         children.add(child("down", "img", "btn_down", 0, 0, width, node.h, "button:1"));
         Node title = child("title", "txt", null, 0, 0, width, Math.min(node.h, 30), null);
         title.text = "";
         children.add(title);
      } else if (url.contains("/界面/") || (url.startsWith("space_main/Game") && !url.endsWith("GameScene")) || url.endsWith("ShopPlaneItem")) {
         children.add(child("panel", "img", "panel", 0, 0, width, 0, null));
      }
      children.addAll(node.children);
      // A button's other children start below its title, top = min(h, 30); the measured height is
      // used only when the spec gave h 0, e.g. Boss复活界面 460 0 takes its height from layout.
      float height = layout(children, width, button ? Math.min(node.h, 30) : 0);
      if (node.h > 0) {
         height = node.h;
      }
      // The panel and a button's up and down images are sized only now, once the final height is
      // known; layout counted them as 0 high.
      for (Node c : children) {
         if (c.name.equals("panel") || ((c.name.equals("up") || c.name.equals("down")) && c.h == 0)) {
            c.rect[3] = height;
         }
      }
      ObjectType type = button ? ObjectType.Button : ObjectType.Component;
      // A class= value becomes {"class":"GameScene"}-style extension json; components without one
      // pass null.
      String json = node.cls != null ? "{\"class\":\"" + node.cls + "\"}" : null;
      int slash = url.lastIndexOf('/') + 1;
      String path = url.substring(url.indexOf('/') + 1);
      // Name and folder inside the package: "space_main/parts/LevelNode" → name "LevelNode",
      // folder "parts/"; "space_main/GameScene" → folder "".
      FuiWriter.Component c = pkg.w.component(pkg.id(), url.substring(slash), path.substring(0, path.length() - (url.length() - slash)),
         type, (int) width, (int) height, json);
      if (button) {
         c.buttonStyle(0, null, 1, 0);
      }
      List<String> ctlNames = new ArrayList<>();
      // Each "name:p1,p2,…" becomes a controller with those page names; ctlNames keeps their
      // order, so gears and button pages address a controller by this index.
      for (String ctl : controllers) {
         String[] parts = ctl.split(":");
         ctlNames.add(parts[0]);
         c.controller(parts[0], 0, parts[1].split(","));
      }
      // Children are written in list order: generated backgrounds first, then SPEC children.
      for (Node child : children) {
         addChild(pkg, url, c, child, ctlNames);
      }
      c.end();
      // Recorded so later use: children (through sizeOf) and repeat calls find this component.
      pkg.sizes.put(url, new int[] {(int) width, (int) height});
   }

   /**
    * An item with a fixed rect; show, if given, is one visibility spec such as "button:0".
    */
   static Node child(String name, String kind, String arg, float x, float y, float w, float h, String show) {
      Node node = new Node();
      node.name = name;
      node.kind = kind;
      node.arg = arg;
      node.rect = new float[] {x, y, w, h};
      if (show != null) {
         node.show.add(show);
      }
      return node;
   }

   /** Default size of a child of this kind (its own component's size for nested ones). */
   float[] size(Node n, float width) {
      // Defaults for items without a rect, capped at the parent width less the two 8-pixel
      // margins: in a 460-wide dialog a btn is min(444, 140) = 140x50 and a txt with text 300x26;
      // a 0 height (btn or box with children) is measured from those children.
      switch (n.kind) {
      case "txt": return new float[] {Math.min(width - 16, n.text != null ? 300 : 140), 26};
      case "btn": return new float[] {Math.min(width - 16, 140), n.children.isEmpty() ? 50 : 0};
      case "bar": return new float[] {Math.min(width - 16, 200), 18};
      case "list": return new float[] {width - 16, 260};
      case "ldr": return new float[] {80, 80};
      case "grp": return new float[] {30, 30};
      case "box": return new float[] {n.children.isEmpty() ? 60 : width - 16, n.children.isEmpty() ? 40 : 0};
      default: return new float[] {60, 60};
      }
   }

   /** Places children without a rect in rows; the height the rows take. */
   float layout(List<Node> children, float width, float top) {
      // Rows start 8 px in from the left and 8 below top; row is the current row's height, bottom
      // the lowest edge of any child.
      float x = 8, y = top + 8, row = 0, bottom = top;
      for (Node n : children) {
         if (n.rect == null) {
            // A use: child takes the stored size of its component, which must already be written
            // (hence the parts-first sort), or sizeOf hits a null entry.
            float[] s = n.kind.equals("use") ? sizeOf(n.arg) : size(n, width);
            // Wraps when an item would pass the right margin, unless it is first in its row: at
            // width 460, 140-wide buttons sit at x 8, 154, 300; the next at 446 gives 586 > 452,
            // so it moves to x 8, y += row + 6.
            if (x + s[0] > width - 8 && x > 8) {
               x = 8;
               y += row + 6;
               row = 0;
            }
            n.rect = new float[] {x, y, s[0], s[1]};
            x += s[0] + 6;
         }
         // A 0-high item with children is measured recursively at its own width, a btn's children
         // starting below its 30-pixel title.
         if (n.rect[3] == 0 && !n.children.isEmpty()) {
            n.rect[3] = layout(n.children, n.rect[2], n.kind.equals("btn") ? 30 : 0);
         }
         // Only items at or below the current row's top grow the row; an item placed above it
         // still counts toward bottom.
         if (n.rect[1] >= y) {
            row = Math.max(row, n.rect[1] - y + n.rect[3]);
         }
         bottom = Math.max(bottom, n.rect[1] + n.rect[3]);
      }
      // An 8-pixel bottom margin and never under 40: an empty box measures max(0 + 8, 40) = 40.
      return Math.max(bottom + 8, 40);
   }

   float[] sizeOf(String url) {
      int[] s = packages.get(url.substring(0, url.indexOf('/'))).sizes.get(url);
      return new float[] {s[0], s[1]};
   }

   /**
    * Writes one child item of c: the kind picks object type and source, generated parts, shared
    * buttons and bars are written first, then the item with its data blocks and gears; ctlNames
    * lists the owner's controllers in declaration order.
    */
   void addChild(Pkg pkg, String owner, FuiWriter.Component c, Node n, List<String> ctlNames) {
      ObjectType type;
      String src = null;
      FuiWriter.Out data = null;
      FuiWriter.Out after = null;
      // A child with children or controllers of its own can't be a plain item, so a btn or box
      // like that gets a generated component.
      boolean own = !n.children.isEmpty() || !n.ctl.isEmpty();
      // The part url chains owner and child names: GameScene's m_levelComponent →
      // space_main/parts/GameScene_m_levelComponent, and its m_levelNode →
      // space_main/parts/GameScene_m_levelComponent_m_levelNode.
      String partUrl = pkg.name + "/parts/" + owner.substring(owner.lastIndexOf('/') + 1) + "_" + n.name;
      switch (n.kind) {
      case "img":
         type = ObjectType.Image;
         // src is the image url; imageUrl registers it at 60x60 on first use.
         src = imageUrl(pkg, n.arg);
         if (n.fill != null) {
            // ImageData: no tint, no flip, the fill method (FillMethod ordinal), origin 0.
            data = pkg.w.out().bool(false).b(0).b(Integer.parseInt(n.fill)).b(0);
         }
         break;
      case "txt":
         type = ObjectType.Text;
         // Only space_loading texts name a font, "space_loading/font", the font run adds to that
         // package as "font"; other packages pass null.
         data = pkg.w.out().str(pkg.name.equals("space_loading") ? "space_loading/font" : null).s(15).i(0xffffff)
            .b(1).b(1).s(0).s(0).bool(false).b(0).bool(false).bool(false).bool(true).bool(false).bool(false).bool(false)
            .bool(false);
         // The string goes in the after block; a txt without quotes gets an empty string.
         after = pkg.w.out().str(n.text != null ? n.text : "");
         break;
      case "btn":
         type = ObjectType.Button;
         // A btn with children or controllers gets a button component of its own; otherwise it
         // shares a plain one of its size.
         if (own) {
            Node spec = copy(n, "btn");
            writeComponent(partUrl, spec);
            src = partUrl;
         } else {
            src = genericButton(pkg, (int) n.rect[2], (int) n.rect[3]);
         }
         // Without quoted text the title comes from the name: "m_shopBtn" → "shop", "star_1_Btn" →
         // "star_1", "m_close" → "close".
         String title = n.text != null ? n.text : n.name.replaceFirst("^m_", "").replaceFirst("_?Btn$", "");
         // page=ctl:i makes the button select page i of that controller, found by index in
         // ctlNames (−1 if the owner lacks it); without page= both values are −1.
         String[] page = n.page != null ? n.page.split(":") : null;
         data = pkg.w.out().s(page != null ? ctlNames.indexOf(page[0]) : -1).i(page != null ? Integer.parseInt(page[1]) : -1).f(0)
            .str(title).str(null);
         break;
      case "bar":
         type = ObjectType.ProgressBar;
         // One bar component per size per package, shared by every bar of that size.
         src = bar(pkg, (int) n.rect[2], (int) n.rect[3]);
         break;
      case "list":
         type = ObjectType.List;
         data = pkg.w.out().b(0).bool(false).i(0).i(4).b(2).b(0).b(0).bool(false).s(0).s(0).b(1).i(0).i(0).i(0).i(0)
            .bool(false).bool(false).s(0);
         break;
      case "ldr":
         // Loaders and groups get no source or data here; a loader's url can come only from an
         // icon gear.
         type = ObjectType.Loader;
         break;
      case "grp":
         type = ObjectType.Group;
         break;
      case "use":
         type = ObjectType.Component;
         // use:url refers to a component already written, possibly in another package.
         src = n.arg;
         break;
      default: // box or #Key
         type = ObjectType.Component;
         // A plain box without children or controllers is an item with no source; a #Key always
         // gets its own part, with the key as class: #FightingLayer → class FightingLayer.
         if (own || n.kind.startsWith("#")) {
            Node spec = copy(n, null);
            spec.cls = n.kind.startsWith("#") ? n.kind.substring(1) : null;
            writeComponent(partUrl, spec);
            src = partUrl;
         }
         break;
      }
      // With pivot the written position is the centre: rect 110, 330, 140x140 → x 180, y 400.
      float x = n.rect[0] + (n.pivot ? n.rect[2] / 2 : 0), y = n.rect[1] + (n.pivot ? n.rect[3] / 2 : 0);
      FuiWriter.Child child = c.child(type, src, n.name, x, y, new float[] {n.rect[2], n.rect[3]}, n.pivot, !n.hidden);
      child.data = data;
      child.after = after;
      // Each show= spec becomes a gear whose first byte is 0, naming the controller by its
      // ctlNames index and listing page indices as strings: "BottomArea:0,1" → "0", "1".
      for (String show : n.show) {
         String[] parts = show.split(":");
         String[] pages = parts[1].split(",");
         child.gear(out -> {
            out.b(0).s(ctlNames.indexOf(parts[0])).s(pages.length);
            for (String page : pages) {
               out.str(page);
            }
            out.bool(false);
         });
      }
      for (String icon : n.icon) {
         // Split with limit 2 so only the first colon separates the controller from the urls.
         String[] parts = icon.split(":", 2);
         String[] urls = parts[1].split(",");
         // Icon gears pair page index i with the i-th url, e.g. icon=box:a,b → page "0" → a, "1" →
         // b; the controller must be the owner's, which copy ensures for children of generated
         // parts.
         if (!ctlNames.contains(parts[0])) {
            throw new IllegalStateException("icon gear needs controller " + parts[0] + " on " + owner);
         }
         child.gear(out -> {
            out.b(7).s(ctlNames.indexOf(parts[0])).s(urls.length);
            for (int i = 0; i < urls.length; i++) {
               out.str(String.valueOf(i)).str(urls[i]);
            }
            out.bool(false).bool(false);
         });
      }
   }

   /**
    * Turns a child into a component spec: its rect size becomes the component size, and type "btn"
    * or null picks a button or a plain component.
    */
   static Node copy(Node n, String type) {
      Node spec = new Node();
      spec.name = n.name;
      spec.type = type;
      spec.w = n.rect[2];
      spec.h = n.rect[3];
      spec.ctl.addAll(n.ctl);
      // A child's icon gear needs its controller on the new part; if none is declared, a one-page
      // controller "name:0" is added, e.g. planeNode in Boss复活界面 gets c1:0 for its m_plane.
      for (Node child : n.children) {
         for (String icon : child.icon) {
            String ctl = icon.split(":")[0];
            if (spec.ctl.stream().noneMatch(s -> s.startsWith(ctl + ":"))) {
               spec.ctl.add(ctl + ":0");
            }
         }
      }
      // The same Node objects are reused, so positions the parent's layout already gave them stay
      // when the part lays them out again.
      spec.children.addAll(n.children);
      return spec;
   }

   /** A plain button of this size (children don't stretch with their component). */
   String genericButton(Pkg pkg, int width, int height) {
      // 140x50 buttons in space_main use 通用组件/btn; any other size gets parts/btn_<w>x<h> (e.g.
      // parts/btn_218x44), written once per package. If the SPEC line for 通用组件/btn hasn't been
      // written yet it is written here, and readSpec then finds it present.
      String url = pkg.name.equals("space_main") && width == 140 && height == 50 ? "space_main/通用组件/btn"
         : pkg.name + "/parts/btn_" + width + "x" + height;
      if (!pkg.sizes.containsKey(url)) {
         Node spec = new Node();
         spec.type = "btn";
         spec.w = width;
         spec.h = height;
         writeComponent(url, spec);
      }
      return url;
   }

   /** A progress bar of this size: a dark track and a "bar" fill (ProgressBar sizes it). */
   String bar(Pkg pkg, int width, int height) {
      // One bar component per size per package; its track and bar images both fill the whole size.
      String url = pkg.name + "/parts/bar_" + width + "x" + height;
      if (!pkg.sizes.containsKey(url)) {
         FuiWriter.Component c = pkg.w.component(pkg.id(), "bar_" + width + "x" + height, "parts/", ObjectType.ProgressBar,
            width, height, null);
         c.child(ObjectType.Image, imageUrl(pkg, "bar_bg"), "track", 0, 0, new float[] {width, height});
         c.child(ObjectType.Image, imageUrl(pkg, "bar"), "bar", 0, 0, new float[] {width, height});
         c.end();
         pkg.sizes.put(url, new int[] {width, height});
      }
      return url;
   }

   // ---- sounds, particles, spines ----

   /** 0.1 s of silence, 8 kHz mono 16-bit PCM (what libGDX's desktop audio reads). */
   static void writeSilence(File file) throws IOException {
      int samples = 800;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // WAV fields are little-endian while DataOutputStream writes big-endian, so every number
      // goes through reverseBytes.
      out.writeBytes("RIFF");
      // RIFF chunk size: the 36 header bytes that follow it plus the data, 36 + 1600 = 1636.
      out.writeInt(Integer.reverseBytes(36 + 2 * samples));
      out.writeBytes("WAVEfmt ");
      // fmt chunk of 16 bytes: format 1 (PCM), then 1 channel.
      out.writeInt(Integer.reverseBytes(16));
      out.writeShort(Short.reverseBytes((short) 1));
      out.writeShort(Short.reverseBytes((short) 1));
      // 8000 samples per second; byte rate 8000 × 2 = 16000, block align 2, 16 bits per sample.
      out.writeInt(Integer.reverseBytes(8000));
      out.writeInt(Integer.reverseBytes(16000));
      out.writeShort(Short.reverseBytes((short) 2));
      out.writeShort(Short.reverseBytes((short) 16));
      out.writeBytes("data");
      // 800 samples × 2 bytes = 1600 zero bytes, which is silence for signed 16-bit samples.
      out.writeInt(Integer.reverseBytes(2 * samples));
      out.write(new byte[2 * samples]);
      Files.write(file.toPath(), bytes.toByteArray());
   }

   /**
    * Writes res/particles: one shared dot texture and one plist per name, from the fixed names
    * plus the tables, duplicates dropped in first-seen order.
    */
   void writeParticles() throws IOException {
      Set<String> names = new LinkedHashSet<>(List.of("yellowStar", "StarrySky", "starBomb", "GoldExplosion", "star_explosion",
         "BigExplosion", "Quality", "flash"));
      // bursts (hit, shoot, death and gold effects) stop emitting; the others run for ever
      Set<String> bursts = new LinkedHashSet<>(List.of("GoldExplosion", "star_explosion", "BigExplosion", "flash"));
      for (JsonValue scene : table("SceneMeta")) {
         if (scene.getString("sceneParticle", null) != null) {
            names.add(scene.getString("sceneParticle"));
         }
      }
      for (JsonValue speed : table("SpeedParticleMeta")) {
         // Each SpeedParticleMeta entry is itself a name string, not an object row.
         names.add(speed.asString());
      }
      for (JsonValue bullet : table("BulletListMeta")) {
         // assetType 3 bullets are particles; their hit and shoot effects of type 3 are too and
         // count as bursts, but only when the effect name is present.
         if (bullet.getInt("assetType", 0) == 3) {
            names.add(bullet.getString("assetName"));
         }
         for (String effect : new String[] {"hitEffect", "shootEffect"}) {
            if (bullet.getInt(effect + "Type", 0) == 3 && bullet.has(effect)) {
               names.add(bullet.getString(effect));
               bursts.add(bullet.getString(effect));
            }
         }
      }
      File dir = new File(res, "particles");
      dir.mkdirs();
      // An 8x8 white disc: pixel centres at −7…7 in steps of 2 within radius √50, so a corner (49
      // + 49 = 98) stays clear while (7, 1) at 49 + 1 = 50 is filled.
      BufferedImage dot = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
      for (int p = 0; p < 64; p++) {
         int dx = p % 8 * 2 - 7, dy = p / 8 * 2 - 7;
         dot.setRGB(p % 8, p / 8, dx * dx + dy * dy <= 50 ? 0xffffffff : 0);
      }
      ImageIO.write(dot, "png", new File(dir, "particle.png"));
      for (String name : names) {
         // Colour from the name's hash, so each effect keeps its colour across runs.
         int rgb = hue(Math.abs(name.hashCode()) % 360 / 360f);
         StringBuilder plist = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n");
         // Key/value pairs; the (Object) cast keeps −1 an Integer, since otherwise the conditional
         // would promote it to float −1.0. Blend 770/1 are GL_SRC_ALPHA/GL_ONE, additive.
         Object[] keys = {"textureFileName", "particle.png", "maxParticles", 20, "duration", bursts.contains(name) ? (Object) 0.3f : -1, "emitterType", 0,
            "blendFuncSource", 770, "blendFuncDestination", 1, "particleLifespan", 0.8f, "particleLifespanVariance", 0.2f,
            "angle", 90, "angleVariance", 180, "speed", 60, "speedVariance", 20, "startParticleSize", 12,
            "finishParticleSize", 2, "sourcePositionVariancex", 10, "sourcePositionVariancey", 10,
            "startColorRed", (rgb >> 16 & 255) / 255f, "startColorGreen", (rgb >> 8 & 255) / 255f,
            "startColorBlue", (rgb & 255) / 255f, "startColorAlpha", 1, "finishColorAlpha", 0};
         for (int i = 0; i < keys.length; i += 2) {
            // The plist element follows the value's Java type: String → string, Float → real,
            // anything else → integer, so fractional values must be float literals.
            String kind = keys[i + 1] instanceof String ? "string" : keys[i + 1] instanceof Float ? "real" : "integer";
            plist.append("<key>").append(keys[i]).append("</key><").append(kind).append('>').append(keys[i + 1])
               .append("</").append(kind).append(">\n");
         }
         Files.write(new File(dir, name + ".plist").toPath(), plist.append("</dict>\n</plist>\n").toString().getBytes(StandardCharsets.UTF_8));
      }
   }

   /**
    * Writes res/spine/<name>/ with a png, an .atlas and either a .skel or a .json for every
    * skeleton name from the fixed list and the tables.
    */
   void writeSpines() throws IOException {
      // Name to format, "skel" (binary) or "json": put overwrites and putIfAbsent doesn't, so a
      // bullet asset of type 2 becomes json even if also named elsewhere, and effects never change
      // an existing entry.
      Map<String, String> names = new LinkedHashMap<>();
      for (String name : new String[] {"Laser", "Bomb2", "Hit1", "tubo"}) {
         names.put(name, "skel");
      }
      for (String table : new String[] {"MonsterListMeta", "PlaneListMeta"}) {
         for (JsonValue row : table(table)) {
            names.put(row.getString("spineName"), "skel");
         }
      }
      for (JsonValue bullet : table("BulletListMeta")) {
         if (bullet.getInt("assetType", 0) == 2) {
            names.put(bullet.getString("assetName"), "json");
         }
         for (String effect : new String[] {"hitEffect", "shootEffect"}) {
            if (bullet.getInt(effect + "Type", 0) == 2 && bullet.has(effect)) {
               names.putIfAbsent(bullet.getString(effect), "skel");
            }
         }
         // bombEffect is taken whenever present, with no type check.
         if (bullet.getString("bombEffect", null) != null) {
            names.putIfAbsent(bullet.getString("bombEffect"), "skel");
         }
      }
      for (Map.Entry<String, String> e : names.entrySet()) {
         String name = e.getKey();
         File dir = new File(res, "spine/" + name);
         dir.mkdirs();
         // A one-colour 8x8 page; the .atlas below names one region "body" covering it, the
         // attachment name both skeleton forms use.
         BufferedImage png = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
         int rgb = 0xff000000 | hue(Math.abs(name.hashCode()) % 360 / 360f);
         for (int p = 0; p < 64; p++) {
            png.setRGB(p % 8, p / 8, rgb);
         }
         ImageIO.write(png, "png", new File(dir, name + ".png"));
         Files.write(new File(dir, name + ".atlas").toPath(), ("\n" + name + ".png\nsize: 8,8\nformat: RGBA8888\n"
            + "filter: Linear,Linear\nrepeat: none\nbody\n  rotate: false\n  xy: 0, 0\n  size: 8, 8\n  orig: 8, 8\n"
            + "  offset: 0, 0\n  index: -1\n").getBytes(StandardCharsets.UTF_8));
         // Only "Laser" gets the beam form of the binary skeleton.
         Files.write(new File(dir, name + "." + e.getValue()).toPath(), e.getValue().equals("json") ? spineJson()
            : spineBinary(name.equals("Laser")));
      }
   }

   /** A skeleton of one bone and one 80x80 region; each animation turns the bone 10 degrees over 0.5 s. */
   static byte[] spineJson() {
      StringBuilder s = new StringBuilder("{\"skeleton\":{\"spine\":\"3.8.99\",\"width\":80,\"height\":80},\"bones\":[{\"name\":\"root\"}],"
         + "\"slots\":[{\"name\":\"body\",\"bone\":\"root\",\"attachment\":\"body\"}],\"skins\":[{\"name\":\"default\","
         + "\"attachments\":{\"body\":{\"body\":{\"width\":80,\"height\":80}}}}],\"animations\":{");
      for (int i = 0; i < SPINE_ANIMATIONS.length; i++) {
         s.append(i > 0 ? "," : "").append('"').append(SPINE_ANIMATIONS[i])
            .append("\":{\"bones\":{\"root\":{\"rotate\":[{\"angle\":0},{\"time\":0.5,\"angle\":10}]}}}");
      }
      return s.append("}}").toString().getBytes(StandardCharsets.UTF_8);
   }

   /**
    * The same skeleton in spine 3.8's binary form (.skel). A beam (the laser) is a still 24x500 bar up its bone's y axis
    * from the root, the bone turned -90: LaserBullet turns it -90 (so it points at the target) and stretches the bone's y
    * by length / (skeleton height 400 + 100).
    */
   static byte[] spineBinary(boolean beam) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // Skeleton hash (empty) and version, each a length-prefixed string written by str.
      str(out, "");
      str(out, "3.8.99");
      // The beam's bounds start 12 below the origin and are 500 wide, 400 high; other skeletons
      // are 80x80 centred on the origin.
      for (float f : beam ? new float[] {0, -12, 500, 400} : new float[] {-40, -40, 80, 80}) {
         out.writeFloat(f); // x, y, width, height
      }
      out.writeBoolean(false); // nonessential
      out.writeByte(1); // strings
      str(out, "body");
      out.writeByte(1); // bones: root
      str(out, "root");
      // Root bone: rotation, x, y, scaleX, scaleY, shearX, shearY, length; the beam's bone is
      // turned −90°.
      for (float f : new float[] {beam ? -90 : 0, 0, 0, 1, 1, 0, 0, 0}) {
         out.writeFloat(f);
      }
      out.writeByte(0); // transform mode normal
      out.writeBoolean(false); // skin required
      out.writeByte(1); // slots: body
      str(out, "body");
      // Slot bone index 0 (root), then colour −1: every channel 255, opaque white.
      out.writeByte(0);
      out.writeInt(-1);
      out.writeInt(-1); // no dark colour
      out.writeByte(1); // attachment "body" (string 1)
      out.writeByte(0); // blend normal
      out.writeByte(0); // ik
      out.writeByte(0); // transform
      out.writeByte(0); // path
      out.writeByte(1); // default skin: 1 slot
      out.writeByte(0); // slot 0
      out.writeByte(1); // 1 attachment
      out.writeByte(1); // name "body"
      out.writeByte(0); // attachment name: same
      out.writeByte(0); // region
      out.writeByte(0); // path: name
      // Region: rotation, x, y, scaleX, scaleY, width, height; the beam's y of 250 is half its 500
      // height, so the bar runs from the root to 500 along the bone, while other regions sit
      // centred on it.
      for (float f : beam ? new float[] {0, 0, 250, 1, 1, 24, 500} : new float[] {0, 0, 0, 1, 1, 80, 80}) {
         out.writeFloat(f);
      }
      // Region colour −1: opaque white, no tint.
      out.writeInt(-1);
      out.writeByte(0); // other skins
      out.writeByte(0); // events
      // Spine writes counts and indices as varints; a single byte is the same encoding for any
      // value under 128, as all values here are (12 animations).
      out.writeByte(SPINE_ANIMATIONS.length);
      for (String name : SPINE_ANIMATIONS) {
         str(out, name);
         out.writeByte(0); // slot timelines
         out.writeByte(1); // bone timelines: root, rotate, 2 frames
         out.writeByte(0);
         out.writeByte(1);
         out.writeByte(0);
         out.writeByte(2);
         // Frame 0 is time 0, angle 0, followed by its curve byte; the last frame (0.5 s, 10°, or
         // 0° for the still beam) carries no curve.
         out.writeFloat(0);
         out.writeFloat(0);
         out.writeByte(0); // linear
         out.writeFloat(0.5f);
         out.writeFloat(beam ? 0 : 10);
         for (int i = 0; i < 6; i++) {
            out.writeByte(0); // ik, transform, path, deform, draw order, events
         }
      }
      return bytes.toByteArray();
   }

   /**
    * Spine's string form: varint of length + 1 (0 would mean null), then UTF-8 bytes; one length
    * byte covers only strings of at most 126 bytes.
    */
   static void str(DataOutputStream out, String s) throws IOException {
      byte[] utf = s.getBytes(StandardCharsets.UTF_8);
      out.writeByte(utf.length + 1);
      out.write(utf);
   }
}
