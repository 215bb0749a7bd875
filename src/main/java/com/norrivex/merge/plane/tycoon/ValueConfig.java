/*
 * Holds the game's tunable ad and feature settings. Each setting lives in a nested config object
 * whose public int, float, boolean, String and String[] fields are filled by name through
 * reflection. The expected call order is: construct all nested objects, then call
 * loadDefaultConfig to apply the bundled default JSON and build the zero-key set. After that,
 * every getter or isEnabled call first runs checkLoadAB, which merges the server JSON for that
 * object's server_id the first time the SDK returns one. When that merge reads a zero for a key in
 * the zero-key set, the default value is kept.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.ui.FuiException;
import com.ui.DebugLog;

import java.lang.reflect.Field;

/**
 * 游戏内配置
 */
public class ValueConfig implements IMeta {
    /**
     * 总控制
     */
    public TotalControl totalControl;
    /**
     * 不需要视频进行的广告
     */
    public BaseAdConfig nofbvideo;
    /**
     * 横幅广告
     */
    public BaseAdConfig banner;
    /**
     * 加速buff入口
     */
    public SpeedBuff speedBuff;
    /**
     * 免费下一架飞机
     */
    public FreePlane freePlane;
    /**
     * 免费增加上限
     */
    public FreeLimit freeLimit;

    /**
     * 免费停车位
     */
    public FreePark freePark;

    /**
     * 免费飞机升级
     */
    public FreeUpgradePlane freeUpgradePlane;

    /**
     * 免费黄金
     */
    public FreeGold freeGold;

    public DoubleLevelReward doubleLevelReward;

    /**
     * BuffBox视频
     */
    public BuffBoxVideo buffBox;

    /**
     * 插屏广告 >> 解锁飞机
     */
    public UnlockNewPlaneNative unlockNewPlane;
    /**
     * 插屏广告 >> 升级
     */
    public PlayerLevelUpNative levelUp;

    /**
     * 插屏广告 >> 主页广告
     */
    public BackToMainSceneNative backMainScene;

    /**
     * 评价
     */
    public EvaluateConfig evaluate;

    /**
     * 双倍Boss掉落
     */
    public BossDoubleReward bossDoubleReward;
    /**
     * BossResurrection
     */
    public BossResurrection bossResurrection;


    public SpecialPlane specialPlane;


    /**
     * 服务器下发值为0时保留默认值的key的列表
     */
    public String[] zeroKeyList;

    /**
     * zeroKeyList 的集合形式，读取ab配置时使用
     */
    public ObjectSet<String> zeroKeySet;

    /**
     * Every nested object must exist before loading, because readJson recurses into the current
     * field value rather than creating one; a null nested field would make the recursive call
     * throw.
     */
    public ValueConfig(PlaneGame stage) {
        totalControl = new TotalControl(stage);
        nofbvideo = new BaseAdConfig(stage);
        // The two BaseAdConfig instances share a class, so only adName tells them apart in log
        // output.
        nofbvideo.adName = "nofbvideo";
        banner = new BaseAdConfig(stage);
        banner.adName = "banner";
        speedBuff = new SpeedBuff(stage);
        freePlane = new FreePlane(stage);
        freeLimit = new FreeLimit(stage);
        freePark = new FreePark(stage);
        freeUpgradePlane = new FreeUpgradePlane(stage);
        freeGold = new FreeGold(stage);
        doubleLevelReward = new DoubleLevelReward(stage);
        buffBox = new BuffBoxVideo(stage);
        unlockNewPlane = new UnlockNewPlaneNative(stage);
        levelUp = new PlayerLevelUpNative(stage);
        backMainScene = new BackToMainSceneNative(stage);
        evaluate = new EvaluateConfig(stage);
        bossDoubleReward = new BossDoubleReward(stage);
        bossResurrection = new BossResurrection(stage);
        specialPlane = new SpecialPlane(stage);
    }

    /**
     * 从json中读取数据，按字段名反射填充
     * @param object 填充数据的对象
     * @param parentObj json中父节点
     * @param serverId 配置id，0表示读取默认配置
     * @param zeroKeyList 值为0时不覆盖默认值的key
     */
    static void readJson(Object object, JsonValue parentObj, int serverId, ObjectSet<String> zeroKeyList) {
        // Any reflection or JSON error anywhere in the recursion is rethrown as FuiException.
        try {
            Class<?> tmpClass = object.getClass();
            // 构建名到成员的映射
            ObjectMap<String, Field> fieldMap = new ObjectMap<>(8);
            // Walking up to Object collects inherited fields such as server_id and ad_switch from
            // BaseAdConfig. If a name is declared at more than one level, the entry from the
            // higher class replaces the earlier one.
            while (tmpClass != Object.class) {
                Field[] fields = tmpClass.getDeclaredFields();
                for (Field field : fields) {
                    fieldMap.put(field.getName(), field);
                }
                tmpClass = tmpClass.getSuperclass();
            }
            // 读取json
            JsonValue jsonValue = parentObj.child;
            // JSON keys that match no field are skipped, so extra keys in the config do no harm.
            while (jsonValue != null) {
                Field field = fieldMap.get(jsonValue.name);
                if (field != null) {
                    // The branch is chosen by the field's declared type; any type not listed is
                    // treated as a nested object and filled recursively.
                    if (field.getType() == float.class) {
                        field.set(object, jsonValue.asFloat());
                    } else if (field.getType() == boolean.class) {
                        field.set(object, jsonValue.asBoolean());
                    } else if (field.getType() == int.class) {
                        int iv = jsonValue.asInt();
                        // An int is written unless all of these hold: the read is not the default
                        // load, the value is 0, and the key is in the zero-key set. For example,
                        // with cooling_time in the set, a server value of 0 keeps the default,
                        // while a server value of 5 overwrites it.
                        if (serverId == 0 || iv != 0 || zeroKeyList == null || !zeroKeyList.contains(jsonValue.name)) {
                            field.set(object, jsonValue.asInt());
                        }
                    } else if (field.getType() == String.class) {
                        field.set(object, jsonValue.asString());
                    } else if (field.getType() == String[].class) {
                        // The array length comes from the JSON array's size, and each element is
                        // stored as the string form of that child.
                        String[] stringList = new String[jsonValue.size];
                        JsonValue strObj = jsonValue.child;
                        int i = 0;
                        while (strObj != null) {
                            stringList[i] = jsonValue.get(i).toString();
                            ++i;
                            strObj = strObj.next;
                        }
                        field.set(object, stringList);
                    } else {
                        // The nested object is filled in place, and the same serverId and zero-key
                        // set are passed down.
                        readJson(field.get(object), jsonValue, serverId, zeroKeyList);
                    }
                }
                jsonValue = jsonValue.next;
            }
        } catch (Exception e) {
            throw new FuiException(e);
        }
    }

    /**
     * Reading with serverId 0 means zeros from the bundled defaults are always applied. This must
     * run before any checkLoadAB call, because those merges read zeroKeySet.
     */
    public void loadDefaultConfig() {
        try {
            readJson(this, new JsonReader().parse(Gdx.files.internal("res/jsonmeta/ValueDefaultMeta.json")),
                    0, null);
            // If the default JSON has no zeroKeyList, zeroKeySet stays null and every server zero
            // overwrites its default.
            if (zeroKeyList != null) {
                zeroKeySet = new ObjectSet<>();
                zeroKeySet.addAll(zeroKeyList);
            }
        } catch (Exception e) {
            throw new FuiException(e);
        }
    }

    /**
     * 总控制
     */
    public static class TotalControl extends BaseAdConfig {

        /**
         * 插屏全局控制时间
         */
        public int all_pop_split_time;

        /**
         * Native全局控制时间
         */
        public int all_native_split_time;

        public TotalControl(PlaneGame stage) {
            super(stage);
            adName = "TotalControl";
            all_pop_split_time = 0;
            all_native_split_time = 0;
        }

        /**
         * Like every getter below, this first tries the one-time server merge, so the value
         * returned may change between early and later calls.
         */
        public int getAllPopSplitTime () {
            checkLoadAB(m_stage.sdk);
            return all_pop_split_time;
        }
        public int getAllNativeSplitTime () {
            checkLoadAB(m_stage.sdk);
            return all_native_split_time;
        }
    }


    /**
     * 广告位配置的基类
     */
    public static class BaseAdConfig implements IMeta {
        /**
         * 显示在log上的名字，仅出于调试目的
         */
        public String adName;
        /**
         * 服务器配置id
         */
        public int server_id = 0;
        /**
         * In the shown code, position_id is only printed in log messages.
         */
        public int position_id = 0;
        /**
         * 广告开关是否打开
         */
        public int ad_switch = 0;

        /**
         * 是否被从ab中读到
         */
        public boolean isLoadAB = false;

        /**
         * stage
         */
        PlaneGame m_stage;

        /**
         * The stage supplies sdk and valueConfig.zeroKeySet, both used on every lazy load.
         */
        BaseAdConfig (PlaneGame stage) {
            m_stage = stage;
        }

        /**
         * 检测是否从ab读取成功
         * @param sdk
         * @return 本次读取成功返回true，已读取过或未读到返回false
         */
        public boolean checkLoadAB (AdSdk sdk) {
            // After one successful merge the object never reads server data again.
            if (isLoadAB) {
                return false;
            }
            String strAB;
            // A null placement leaves isLoadAB false, so the next getter call asks the SDK again.
            if ((strAB = sdk.getAdPlacement(server_id)) != null) {
                if (DebugLog.enabled) {
                    DebugLog.log("checkLoadAB", new Object[]{"server_id:" + server_id + "=" + strAB});
                }
                // The flag is set before parsing begins.
                isLoadAB = true;
                // Passing the real server_id turns on the zero-key rule in readJson, unlike the
                // default load.
                readJson(this, new JsonReader().parse(strAB), server_id, m_stage.valueConfig.zeroKeySet);
                // The listener is told which server_id was just applied.
                if (sdk.getListener() != null) {
                    sdk.getListener().onTagChanged(
                            server_id);
                }
                return true;
            }
            return false;
        }

        /**
         * 是否开启
         * 会实时检测ab
         * @return this.ad_switch==1的结果
         */
        public boolean isEnabled() {
            checkLoadAB(m_stage.sdk);
            // Only a value of exactly 1 enables the placement; 0 or any other number disables it
            // and is logged when debugging is on.
            if (ad_switch != 1) {
                if (DebugLog.enabled) {
                    DebugLog.log("TagHelper", new Object[]{adName + "(" + position_id + "," + server_id + "), disabled, ad_switch=" + ad_switch});
                }
                return false;
            }
            return true;
        }
    }

    /**
     * 加速buff
     */
    public static class SpeedBuff extends BaseAdConfig {

        /**
         * Until a server merge or the defaults change them, watched_time starts at 0 and the
         * diamond button display flag at 1.
         */
        public int watched_time = 0;
        public int diamond_button_display = 1;

        public SpeedBuff(PlaneGame stage) {
            super(stage);
            adName = "SpeedBuff";
        }

        public int getWatchedTime () {
            checkLoadAB(m_stage.sdk);
            return watched_time;
        }
        public int getDiamond_button_display () {
            checkLoadAB(m_stage.sdk);
            return diamond_button_display;
        }

    }

    /** 免费下一架飞机
     */
    public static class FreePlane extends BaseAdConfig {

        /**
         * 冷却时间
         */
        public int cooling_time = 0;

        public FreePlane(PlaneGame stage) {
            super(stage);
            adName = "FreePlane";
        }

        public int getCoolingTime () {
            checkLoadAB(m_stage.sdk);
            return cooling_time;
        }
    }
    /** 免费增加上限
     */
    public static class FreeLimit extends BaseAdConfig {

        /**
         * 账户等级
         */
        public int account_level = 6;

        /**
         * 引导账户等级
         */
        public int guide_account_level = 7;

        /**
         * 是否显示钻石按钮
         */
        public int diamond_button_display = 1;

        public JsonMeta jsonMeta;

        public FreeLimit(PlaneGame stage) {
            super(stage);
            adName = "FreeLimit";
            // The stage's jsonMeta is cast to JsonMeta and kept for this config's use.
            jsonMeta = (JsonMeta)stage.jsonMeta;
        }

        public int getAccount_level() {
            checkLoadAB(m_stage.sdk);
            return account_level;
        }
        public int getGuide_account_level() {
            checkLoadAB(m_stage.sdk);
            return guide_account_level;
        }
        public int getDiamond_button_display() {
            checkLoadAB(m_stage.sdk);
            return diamond_button_display;
        }
    }

    /** 免费停车位
     */
    public static class FreePark extends BaseAdConfig {

        /**
         * 被动账户等级
         */
        public int passive_account_level = 6;
        /**
         * 引导账户等级
         */
        public int guide_account_level = 8;
        /**
         * 是否显示钻石
         */
        public int diamond_button_display = 1;

        public FreePark(PlaneGame stage) {
            super(stage);
            adName = "FreePark";
        }

        public int getPassive_account_level() {
            checkLoadAB(m_stage.sdk);
            return passive_account_level;
        }
        public int getGuide_account_level() {
            checkLoadAB(m_stage.sdk);
            return guide_account_level;
        }
        public int getDiamond_button_display() {
            checkLoadAB(m_stage.sdk);
            return diamond_button_display;
        }
    }

    /** 免费升级飞机
     */
    public static class FreeUpgradePlane extends BaseAdConfig {

        /**
         * 冷却时间
         */
        public int cooling_time = 0;

        /**
         * 账户等级
         */
        public int account_level = 8;

        /**
         * 是否显示钻石
         */
        public int diamond_button_display = 1;

        public FreeUpgradePlane(PlaneGame stage) {
            super(stage);
            adName = "FreeUpgradePlane";
        }

        public int getCoolingTime() {
            checkLoadAB(m_stage.sdk);
            return cooling_time;
        }

        public int getAccount_level() {
            checkLoadAB(m_stage.sdk);
            return account_level;
        }
        public int getDiamond_button_display() {
            checkLoadAB(m_stage.sdk);
            return diamond_button_display;
        }
    }


    /** 免费黄金
     */
    public static class FreeGold extends BaseAdConfig {

        /**
         * 账户等级
         */
        public int account_level = 4;

        /**
         * 是否显示钻石
         */
        public int diamond_button_display = 1;

        /**
         * 显示概率
         */
        public int show_probability = 100;


        public FreeGold(PlaneGame stage) {
            super(stage);
            adName = "FreeGold";
        }
        public int getAccount_level() {
            checkLoadAB(m_stage.sdk);
            return account_level;
        }
        public int getShow_probability() {
            checkLoadAB(m_stage.sdk);
            return show_probability;
        }
        public int getDiamond_button_display() {
            checkLoadAB(m_stage.sdk);
            return diamond_button_display;
        }

    }
    
    /** 双倍等级礼包
     */
    public static class DoubleLevelReward extends BaseAdConfig {

        /**
         * 账户等级
         */
        public int account_level = 0;

        public DoubleLevelReward(PlaneGame stage) {
            super(stage);
            adName = "DoubleLevelReward";
        }

        public int getAccount_level() {
            checkLoadAB(m_stage.sdk);
            return account_level;
        }

        @Override
        public boolean isEnabled() {
            checkLoadAB(m_stage.sdk);
            // The level gate runs before the switch check. With account_level 5 and a clamped
            // player level of 3, this returns false even when ad_switch is 1.
            if (m_stage.player.getClampedLevel() < getAccount_level()) {
                return false;
            }
            return super.isEnabled();
        }
    }
    
    /**
     * BuffBox视频
     */
    public static class BuffBoxVideo extends BaseAdConfig {

        /**
         * 账户等级
         */
        public int account_level;

        public int BUFF_interval_length;

        public int advancedBUFF_interval_number;

        public int income_weights;

        public int firepower_weights;

        public int arms_weights;

        public int diamond_button_display = 1;

        /**
         * No adName is set here, so debug logs show whatever the JSON supplies, or null.
         */
        BuffBoxVideo(PlaneGame stage) {
            super(stage);
        }

        public int getAccount_level() {
            checkLoadAB(m_stage.sdk);
            return account_level;
        }
        public int getBUFF_interval_length() {
            checkLoadAB(m_stage.sdk);
            return BUFF_interval_length;
        }
        public int getAdvancedBUFF_interval_number() {
            checkLoadAB(m_stage.sdk);
            return advancedBUFF_interval_number;
        }
        public int getIncome_weights() {
            checkLoadAB(m_stage.sdk);
            return income_weights;
        }
        public int getFirepower_weights() {
            checkLoadAB(m_stage.sdk);
            return firepower_weights;
        }
        public int getArms_weights() {
            checkLoadAB(m_stage.sdk);
            return arms_weights;
        }
        public int getDiamond_button_display() {
            checkLoadAB(m_stage.sdk);
            return diamond_button_display;
        }

    }

    /** 双倍boss掉落
     */
    public static class BossDoubleReward extends BaseAdConfig {

        BossDoubleReward(PlaneGame stage) {
            super(stage);
        }
    }

    /**
     * BossResurrection
     */
    public static class BossResurrection extends BaseAdConfig {

        /*复活倒计时*/
        public int resurrection_countdown;

        public int diamond_button_display;

        /**
         * Defaults to 2 unless the JSON overrides it.
         */
        public int openIntervalCount = 2;

        BossResurrection(PlaneGame stage) {
            super(stage);
        }

        public int getResurrection_countdown() {
            checkLoadAB(m_stage.sdk);
            return resurrection_countdown;
        }
        public int getDiamond_button_display() {
            checkLoadAB(m_stage.sdk);
            return diamond_button_display;
        }
        public int getOpenIntervalCount() {
            checkLoadAB(m_stage.sdk);
            return openIntervalCount;
        }
    }

    public static class UnlockNewPlaneNative extends BaseAdConfig {

        /**
         * 间隔时间
         */
        public int split_time = 0;

        UnlockNewPlaneNative(PlaneGame stage) {
            super(stage);
        }

        public int getSplit_time() {
            checkLoadAB(m_stage.sdk);
            return split_time;
        }

        @Override
        public boolean isEnabled() {
            checkLoadAB(m_stage.sdk);
            // The unlock gate comes first. With maxUnlockPlaneId 6, this returns false and logs
            // the reason without checking the cooldown or ad_switch.
            if (m_stage.player.gameData.maxUnlockPlaneId < 7) {
                DebugLog.log("CardAd", new Object[]{"不能展示解锁新飞机native, 当前最高解锁飞机等级=" + m_stage.player.gameData.maxUnlockPlaneId + " < 7"});
                return false;
            }
            // A placement still in cooldown is refused before ad_switch is consulted.
            if (m_stage.player.adManager.isAdCding(TagHelper.VideoPointType.UnlockNewPlaneNative)) {
                return false;
            }
            return super.isEnabled();
        }
    }


    public static class PlayerLevelUpNative extends BaseAdConfig {

        /**
         * 间隔时间
         */
        public int split_time = 0;

        PlayerLevelUpNative(PlaneGame stage) {
            super(stage);
        }

        public int getSplit_time() {
            checkLoadAB(m_stage.sdk);
            return split_time;
        }

        @Override
        public boolean isEnabled() {
            checkLoadAB(m_stage.sdk);
            // This gate uses the same threshold of 7 as the unlock placement, but checks its own
            // cooldown type.
            if (m_stage.player.gameData.maxUnlockPlaneId < 7) {
                DebugLog.log("CardAd", new Object[]{"不能展示升级native, 当前最高解锁飞机等级=" + m_stage.player.gameData.maxUnlockPlaneId + " < 7"});
                return false;
            }
            if (m_stage.player.adManager.isAdCding(TagHelper.VideoPointType.PlayerLevelUpNative)) {
                return false;
            }
            return super.isEnabled();
        }
    }

    public static class BackToMainSceneNative extends BaseAdConfig {

        /**
         * 间隔时间
         */
        public int split_time = 0;

        BackToMainSceneNative(PlaneGame stage) {
            super(stage);
        }

        public int getSplit_time() {
            checkLoadAB(m_stage.sdk);
            return split_time;
        }

        @Override
        public boolean isEnabled() {
            checkLoadAB(m_stage.sdk);
            // The return-to-main placement needs a higher unlock id: 10 rather than 7.
            if (m_stage.player.gameData.maxUnlockPlaneId < 10) {
                DebugLog.log("CardAd", new Object[]{"不能展示商店返回native, 当前最高解锁飞机等级=" + m_stage.player.gameData.maxUnlockPlaneId + " < 10"});
                return false;
            }
            if (m_stage.player.adManager.isAdCding(TagHelper.VideoPointType.BackMainSceneNative)) {
                return false;
            }
            return super.isEnabled();
        }
    }

    public static class EvaluateConfig extends BaseAdConfig {

        /**
         * These fields are package-private, but readJson runs in the same package, so JSON can
         * still set them.
         */
        int grading_guide;
        int reward_switch = 1;

        EvaluateConfig(PlaneGame stage) {
            super(stage);
            adName = "Evaluate";
        }

        @Override
        public boolean isEnabled() {
            checkLoadAB(m_stage.sdk);
            // Unlike the base class, enablement here depends on grading_guide being 1; ad_switch
            // is ignored.
            if (grading_guide != 1) {
                if (DebugLog.enabled) {
                    DebugLog.log("TagHelper", new Object[]{adName + "(" + position_id + "," + server_id + ") disabled: grading_guide=" + grading_guide});
                }
                return false;
            }
            return true;
        }

        public int getRewardSwitch () {
            checkLoadAB(m_stage.sdk);
            return reward_switch;
        }

    }
    public static class SpecialPlane extends BaseAdConfig {
        /**
         * Defaults of 2 and 4 hold until a JSON source sets these fields.
         */
        public int account_level = 2;
        public int unlock_views = 4;
        SpecialPlane(PlaneGame stage) {
            super(stage);
        }
        public int getAccount_level() {
            checkLoadAB(m_stage.sdk);
            return account_level;
        }
        public int getUnlock_views() {
            checkLoadAB(m_stage.sdk);
            return unlock_views;
        }
    }
}
