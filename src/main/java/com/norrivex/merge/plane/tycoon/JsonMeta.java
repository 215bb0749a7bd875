/*
 * Loads the game's configuration tables from JSON files under res/jsonmeta/ into typed records
 * held in public fields. activate parses each file through one shared Json instance. Files whose
 * top-level keys are integer ids become IntMaps, BuffBoxMeta becomes a map keyed by string, and
 * ConstantMeta and SpeedParticleMeta each become a single record. The build steps then turn the
 * raw float[][] rows inside plane, monster and stage records into config objects stored by row
 * index. release empties and nulls the plane, monster, bullet, stage and speed-video maps.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.ui.BigInt;
import com.ui.SceneLifecycle;

public class JsonMeta implements SceneLifecycle {
	public IntMap<PlaneMeta> planeMetas;
	public IntMap<SceneMeta> sceneMetas;
	public ObjectMap<String, BuffBoxMeta> buffBoxMetas;
	public SpeedParticleMeta speedParticleMeta;
	public IntMap<MonsterMeta> monsterMetas;
	public IntMap<StageMeta> stageMetas;
	public ConstantMeta constantMeta;
	public IntMap<BulletMeta> bulletMetas;
	public IntMap<ShopMeta> shopMetas;
	public IntMap<SpeedVideoMeta> speedVideoMetas;
	public IntMap<GuideStepMeta> guideStepMetas;
	public IntMap<PaymentMeta> paymentMetas;
	public IntMap<TrailingMeta> trailingMetas;
	/**
	 * All three loaders share this instance. The constructor registers a BigInt serializer on it,
	 * so BigInt fields such as goldPrice and attack are read from their string form.
	 */
	private Json json = new Json();
	/**
	 * For each file read by loadListMeta, holds the integer ids in file order, keyed by the file
	 * name argument, e.g. "PlaneListMeta".
	 */
	public ObjectMap<String, Array<Integer>> idListByFile;
	/**
	 * Does the same job as idListByFile for loadMapMeta, holding each file's string keys as an
	 * Array<String>.
	 */
	private ObjectMap<Object,Object> keyListByFile;

	/**
	 * Every load must finish before the build steps, since they iterate planeMetas, monsterMetas
	 * and stageMetas. A file that fails to load throws and stops the remaining loads.
	 */
	@Override
	public void activate() {
		planeMetas = loadListMeta(PlaneMeta.class, "PlaneListMeta");
		monsterMetas = loadListMeta(MonsterMeta.class, "MonsterListMeta");
		bulletMetas = loadListMeta(BulletMeta.class, "BulletListMeta");
		stageMetas = loadListMeta(StageMeta.class, "StageListMeta");
		shopMetas = loadListMeta(ShopMeta.class, "ShopListMeta");
		speedVideoMetas = loadListMeta(SpeedVideoMeta.class, "SpeedVideoListMeta");
		sceneMetas = loadListMeta(SceneMeta.class, "SceneMeta");
		guideStepMetas = loadListMeta(GuideStepMeta.class, "GuideMeta");
		constantMeta = loadMeta(ConstantMeta.class, "ConstantMeta");
		paymentMetas = loadListMeta(PaymentMeta.class, "PaymentMeta");
		speedParticleMeta = loadMeta(SpeedParticleMeta.class, "SpeedParticleMeta");
		buffBoxMetas = loadMapMeta(BuffBoxMeta.class, "BuffBoxMeta");
		trailingMetas = loadListMeta(TrailingMeta.class, "TrailingListMeta");


		buildArmsConfigs();
		buildBulletConfigs();
		buildMonsterBulletConfigs();
		buildStageConfigs();
		buildTrailingConfigs();
	}

	/**
	 * The serializer is in place before activate parses any file. Each BigInt is read by passing
	 * the JSON value's asString text to the BigInt constructor, and written back as its toString
	 * text.
	 */
	public JsonMeta() {
		json.setSerializer(BigInt.class,new Json.Serializer() {
			@Override
			public Object read(Json json, JsonValue value, Class c) {
				return readBigInt(json,value,c);
			}

			@Override
			public void write(Json json, Object object, Class c) {
				writeBigInt(json,(BigInt) object,c);
			}


			public  void writeBigInt (Json json, BigInt value, Class knownType) {
				json.writeValue(value.toString());
			}

			public BigInt readBigInt (Json json, JsonValue jsonData, Class type) {
				return new BigInt(jsonData.asString());
			}
		});

		this.idListByFile = new ObjectMap<String, Array<Integer>>();
		this.keyListByFile = new ObjectMap<Object,Object>();
	}



	/**
	 * Each row of bulletList becomes a BulletConfig under its row index in planeBulletConfigList,
	 * and each row of bulletList2 goes likewise into planeBulletConfigList2. A null list leaves
	 * its map empty. For a plane with three bullet rows, the keys are 0, 1 and 2.
	 */
	private void buildBulletConfigs() {
		for (IntMap.Entry<PlaneMeta> meta : planeMetas) {
			if (null!=meta.value.bulletList) {
				for (int i = 0; i < meta.value.bulletList.length; i++) {
					BulletConfig config = new BulletConfig(meta.value.bulletList[i]);
					meta.value.planeBulletConfigList.put(i, config);
				}
			}

			if (null!=meta.value.bulletList2) {
				for (int i = 0; i < meta.value.bulletList2.length; i++) {
					BulletConfig config = new BulletConfig(meta.value.bulletList2[i]);
					meta.value.planeBulletConfigList2.put(i, config);
				}
			}
		}
	}

	/**
	 * Follows the same pattern as buildBulletConfigs: each armsList row becomes an ArmsConfig
	 * under its row index.
	 */
	private void buildArmsConfigs() {
		for (IntMap.Entry<PlaneMeta> meta : planeMetas) {
			if (null!=meta.value.armsList) {
				for (int i = 0; i < meta.value.armsList.length; i++) {
					ArmsConfig config = new ArmsConfig(meta.value.armsList[i]);
					meta.value.armsConfigList.put(i, config);
				}
			}
		}
	}

	/**
	 * Each trailingList row becomes a TrailingConfig under its row index. Planes without the list
	 * keep an empty map.
	 */
	private void buildTrailingConfigs() {
		for (IntMap.Entry<PlaneMeta> meta : planeMetas) {
			if (null!=meta.value.trailingList) {
				for (int i = 0; i < meta.value.trailingList.length; i++) {
					TrailingConfig config = new TrailingConfig(meta.value.trailingList[i]);
					meta.value.trailingConfigList.put(i, config);
				}
			}
		}
	}

	/**
	 * Builds monster bullet configs the same way as plane bullets, with one BulletConfig per row
	 * of bulletList.
	 */
	private void buildMonsterBulletConfigs() {
		for (IntMap.Entry<MonsterMeta> meta : monsterMetas) {
			if (null!=meta.value.bulletList) {
				for (int i = 0; i < meta.value.bulletList.length; i++) {
					BulletConfig config = new BulletConfig(meta.value.bulletList[i]);
					meta.value.monsterBulletConfigList.put(i, config);
				}
			}
		}
	}

	/**
	 * This step has no null check, so each stage entry must carry monsterConfigList or the loop
	 * throws NullPointerException. Each row becomes a StageMonsterConfig under its index.
	 */
	private void buildStageConfigs() {
		for (IntMap.Entry<StageMeta> meta : stageMetas) {
			for (int i = 0; i < meta.value.monsterConfigList.length; i++) {
				StageMonsterConfig config = new StageMonsterConfig(meta.value.monsterConfigList[i]);
				meta.value.stageMonsterConfigList.put(i, config);
			}
		}
	}

	/**
	 * Reads res/jsonmeta/<fileName>.json as one object whose child names are decimal ids. Each
	 * child is deserialized into type and stored under Integer.parseInt of its name, so a key
	 * "10001" is found with get(10001). A name that is not an integer throws
	 * NumberFormatException, which the catch rewraps.
	 */
	public  <T> IntMap<T> loadListMeta(Class type, String fileName) {
		try {
			JsonReader jsonReader = new JsonReader();
			JsonValue value = jsonReader.parse(Gdx.files.internal("res/jsonmeta/" + fileName + ".json"));
			IntMap<T> dataMap = new IntMap<T>(value.size);
			Array<Integer> idList = new Array<Integer>(30);
			for (JsonValue child = value.child; child != null; child = child.next) {
				Integer id = Integer.parseInt(child.name);
				idList.add(id);
				T val = (T) json.readValue(type, null, child);
				dataMap.put(id, val);
			}
			idListByFile.put(fileName, idList);
			return dataMap;
		} catch (Exception e) {
			// Any parse, read or cast failure surfaces as a RuntimeException whose message is the
			// original message followed by the file name, such as "..., in file:StageListMeta".
			throw new RuntimeException(e.getMessage() + ", in file:" + fileName);
		}
	}

	/**
	 * Works like loadListMeta but keeps each child's name as a String key, so no id parsing
	 * happens. The names go to keyListByFile.
	 */
	public  <T> ObjectMap<String, T> loadMapMeta(Class type, String fileName) {
		try {
			JsonReader jsonReader = new JsonReader();
			JsonValue value = jsonReader.parse(Gdx.files.internal("res/jsonmeta/" + fileName + ".json"));
			ObjectMap<String, T> dataMap = new ObjectMap<String, T>(value.size);
			Array<String> idList = new Array<String>(30);
			for (JsonValue child = value.child; child != null; child = child.next) {
				idList.add(child.name);
				T val = (T) json.readValue(type, null, child);
				dataMap.put(child.name, val);
			}
			keyListByFile.put(fileName, idList);
			return dataMap;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage() + ", in file:" + fileName);
		}
	}

	/**
	 * Handles files holding a single object: the whole file is deserialized into one instance of
	 * type. Failures are rewrapped with the file name, as in the other loaders.
	 */
	public  <T> T loadMeta(Class<T> type, String fileName) {
		try {
			 return json.fromJson(type, Gdx.files.internal("res/jsonmeta/" + fileName + ".json"));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage() + ", in file:" + fileName);
		}

	}

	/**
	 * Only these five maps are cleared and set to null. A later read of them finds null until
	 * activate assigns them again.
	 */
	@Override
	public void release() {
		planeMetas.clear();
		planeMetas = null;
		monsterMetas.clear();
		monsterMetas = null;
		bulletMetas.clear();
		bulletMetas = null;
		stageMetas.clear();
		stageMetas = null;
		speedVideoMetas.clear();
		speedVideoMetas = null;
	}

	/**
	 * Per-plane record. The float[][] lists come from JSON. The IntMap fields start empty and are
	 * filled by the build steps in activate, keyed by row index.
	 */
	public static class PlaneMeta implements IMeta {
		public String spineName;  // 飞机皮肤名称
		public String nameKey;
		public String planeInfoKey;
		public String stopImg;
		public float stopScale;
		public String stopImgShadow;
		public int diamondPrice;
		/**
		 * Each row holds seven numbers that BulletConfig reads by position: bulletId, damageRatio,
		 * deltaX, deltaY, angle, delayTime, intervalTime.
		 */
		public float[][] bulletList;
		public IntMap<BulletConfig> planeBulletConfigList = new IntMap<BulletConfig>();
		public BigInt goldPrice;
		public float[] hitRange;
		public int diamondBuyLevel;
		public int goldBuyLevel;
		public float goldPriceRatio;
		public BigInt attack;
		public BigInt initHp;
		public String ssr;
		/**
		 * Rows of four numbers for ArmsConfig: armsId, damageRatio, deltaX, deltaY.
		 */
		public float[][] armsList;
		public String audio;
		public String armsType;
		public IntMap<ArmsConfig> armsConfigList = new IntMap<ArmsConfig>();
		public float spineScale;
		/**
		 * Rows of three numbers for TrailingConfig: trailingId, deltaX, deltaY.
		 */
		public float[][] trailingList;
		public  IntMap<TrailingConfig> trailingConfigList = new  IntMap<TrailingConfig>();
		public int planeType;
		public float duration;
		public float coolingTime;
		/**
		 * Uses the same seven-number row layout as bulletList and is built into
		 * planeBulletConfigList2.
		 */
		public float[][] bulletList2;
		public IntMap<BulletConfig> planeBulletConfigList2 = new IntMap<BulletConfig>();
	}

	/**
	 * Per-monster record. bulletList rows use the seven-number BulletConfig layout and fill
	 * monsterBulletConfigList.
	 */
	public static class MonsterMeta implements IMeta {
		public String spineName;
		public String name;
		public String type;
		public BigInt attack;
		public float scale;
		public float[] hitRange;
		public BigInt initHp;
		public float expReward;
		public double goldReward;
		public int [] monsterChip;
		public float [] moveRule;
		public float[][] bulletList;
		public IntMap<BulletConfig> monsterBulletConfigList = new IntMap<BulletConfig>();
	}

	public static class BulletMeta implements IMeta {
		public int assetType;
		public float scale;
		public String assetName;
		public String shootEffect;
		public float shootEffectScale;
		public int shootEffectType;
		public String bombEffect;
		public float bombEffectScale;
		public float bombRadius;
		public String hitEffect;
		public float hitEffectScale;
		public int hitEffectType;
		public float speed;
		public String name;
		public float[] hitRange;
		public int bulletType=1;
		public int hitType = 1;
		public float[][] missbleParams;
	}

	public static class ShopMeta implements IMeta {
		public int Prop;// ID
		public float moveSpeed; // 飞机属性移动速度提升
		public float moveSpeedMax;// 最大限制移动速度
		public int damage; // 增加初始伤害
		public float attackSpeedMax;// 限制攻速上限
		public float attackSpeed; // 初始攻击速度
	}

	public static class SpeedVideoMeta implements IMeta {
		public int level;//等级
		public int exp;// 经验值
		public int time;// 时间
	}

	public static class PaymentMeta implements IMeta {
		public int gemID;
		public String productID;
		public String itemName;
		public String icon;
		public String desc;// 内容描述
		public float price;// 价格
		public float HKDPrice;// 港币价格
		public int diamondsNUm;// 钻石数量
		public int extraNUm;//额外钻石数
		public int originalNUm;//原额外钻石数
		public int firstRushNUm;
		public String Tis;
	}


	public static class SceneMeta implements IMeta {
		public int sceneID;
		public String background;
		public String midground;
		public String sceneParticle;
	}

	public static class SpeedParticleMeta implements IMeta {
		public String speed2;
		public String speed3;
		public String speed5;
	}

	public static class BuffBoxMeta implements IMeta {
		public String key;
		public int mul;
		public int duration;
		public String nameKey;
		public String desc1Key;
		public String desc2Key;
		public String icon;
		public String remark;
	}

	public static class StageMeta implements IMeta {
		public int sceneID;//场景id
		public BigInt bossGold;
		public int bossDiamond;
		public int diamondReward;//钻石奖励
		public int isBossStage;
		public float rewardcoef;//关卡加成金币
		public String openfun;
		public float hpcoef;
		public float levelExp;
		public int parkCount;
		public int bossHpCoef;
		public int bossId;// ID
		public int limitTime;
		public int limitCount;
		public int monsterCount;//怪物总数
		/**
		 * Rows of four numbers for StageMonsterConfig: monsterId, delayTime, appearX, appearY.
		 */
		public float[][] monsterConfigList;
		public IntMap<StageMonsterConfig> stageMonsterConfigList = new IntMap<StageMonsterConfig>();
	}

	/**
	 * Single record read from ConstantMeta.json. The three nested objects come from field
	 * initializers, so a file that omits one keeps the default instance.
	 */
	public static class ConstantMeta implements IMeta {
		public int boxLifeTime;
		public int defaultDiamond;
		public int defaultGold;
		public int buffBox_diamondPrice;
		public float rewardRatio;
		public float lvRewardValue;// 经验（金币）修正值
		public float lvRewardBasic;// 经验（金币）取整基数
		public float lvRewardRatio;// 经验（金币）倍数
		public int bossResurrection_diamondPrice;
		public int bossLifeTime;
		public int speedBuff_diamondPrice;
		public int speed_buff_duration;
		public int freeLimit_diamondPrice;
		public int freePark_diamondPrice;
		public int freeGold_diamondPrice;
		public int freeUpgradePlane_diamondPrice;
		public int offline_diamondPrice;
		public int freePlaneDailyTime;
		public int freeGoldDailyTime;
		public int guide_soft_maxPlane;
		public int guide_park_cd;
		public int guide_limit_cd;
		public int guide_ad_cd;
		public ObjectMap<String,String> tipsInfo=new ObjectMap<String,String>();
		public ProducerList producerList=new ProducerList();
		public Evaluate evaluate = new Evaluate();
	}

	public static class Evaluate implements IMeta{
		public String evaluate1;
		public String evaluate2;
		public String evaluate3;
		public String evaluate4;
	}


	public static class ProducerList implements IMeta {
		public String[] producerList;
	}

	public static class GuideStepMeta implements IMeta {
		public String  type;
		public String  orderType;
		public int saveTag;
		public String  order1;
		public String  order2;
		public String peopType;
		public String  text;
		public String  text_zh;
		public String  text_ko;
		public String  text_ja;
		public String  text_de;
		public String  text_pt;
		public String  text_fr;
		public String  text_es;
		public String model;
		public String animation;
		public int next;
		/**
		 * Read from a JSON string that must match a GuideTagType constant name, such as
		 * "MergePlane".
		 */
		public GuideTagType tag;
		public float[] maskSize;
		public float[] maskOffset;
		public float[] headOffset;
	}

	public static class TrailingMeta implements IMeta {
		public String name;
		public String assetName;
		public String streak_color;
		public float minSeg;
		public float rotation;
		public float scale;
		public float stroke;
		public float fade;
	}

	public static class BulletConfig implements IMeta {
		public int bulletId;//子弹id
		public float damageRatio; //占比
		public float deltaX;
		public float deltaY;
		public float angle;
		public float delayTime;//延迟
		public float intervalTime;//间隔

		/**
		 * Reads the row strictly by position and needs at least seven entries, otherwise it throws
		 * ArrayIndexOutOfBoundsException. Entries past the seventh are ignored. The id is cast
		 * from float, so 12.0 becomes 12 and a fraction is truncated toward zero.
		 */
		public BulletConfig(float[] bulletConfig) {
			this.bulletId = (int) bulletConfig[0];
			this.damageRatio = bulletConfig[1];
			this.deltaX = bulletConfig[2];
			this.deltaY = bulletConfig[3];
			this.angle = bulletConfig[4];
			this.delayTime = bulletConfig[5];
			this.intervalTime = bulletConfig[6];
		}
	}

	public static class TrailingConfig implements IMeta {
		public int trailingId;//拖尾id
		public float deltaX;
		public float deltaY;

		/**
		 * Needs at least three entries. The id is truncated from float, as in BulletConfig.
		 */
		public TrailingConfig(float[] row) {
			this.trailingId = (int) row[0];
			this.deltaX = row[1];
			this.deltaY = row[2];
		}
	}

	public static class ArmsConfig implements IMeta {
		public int armsId;
		public float damageRatio;
		public float deltaX;
		public float deltaY;

		/**
		 * Needs at least four entries, read by position in the same way.
		 */
		public ArmsConfig(float[] row) {
			this.armsId = (int) row[0];
			this.damageRatio = row[1];
			this.deltaX = row[2];
			this.deltaY = row[3];
		}
	}

	public static class StageMonsterConfig implements IMeta {
		public int monsterId;//怪物id
		public float delayTime; //延迟
		public float appearX;
		public float appearY;

		/**
		 * Needs at least four entries: the id, the delay, then appearX and appearY.
		 */
		public StageMonsterConfig(float[] row) {
			this.monsterId = (int) row[0];
			this.delayTime = row[1];
			this.appearX = row[2];
			this.appearY = row[3];
		}
	}
}
