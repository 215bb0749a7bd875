/*
 * Generic reward popup. setData takes the reward type and its amount or plane, and fills the count
 * label or plane icon. While the popup is open, onLayout subscribes to gold and diamond change
 * events so the top bar totals stay current. onClosed grants or shows the reward by type with fly
 * or coin-burst effects on the scene that was current at construction, then drops the event
 * subscriptions. The order of calls matters: setData must run before onClosed, because rewardType
 * is only set there. A light spins forever and a starry particle effect plays behind the content.
 */
package unnamed;

import com.badlogic.gdx.math.Vector2;
import com.ui.ActionQueue;
import com.ui.BigInt;
import com.ui.Button;
import com.ui.Label;
import com.ui.ParticleEffect;
import com.ui.PopupBase;
import com.ui.Widget;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.game.ParkLayer;

/**
 * 通用奖励界面
 */
public class RewardDialog extends PopupBase {
    private Player player;
    private PlaneGame game;
    private GameScene gameScene;
    // UI元素
    private Label countLabel;
    private Label goldLabel;
    private Label diamondLabel;
    // 数据
    private String iconPath;
    private BigInt goldAmount;
    private int diamondAmount;
    private String rewardType;
    /**
     * Stays at -1 unless setData gets a "plane" reward, and only then is an icon set.
     */
    private int planeId = -1;
    private int planeSlot;
    /**
     * Advanced each frame from act, and nothing else in this class adds actions to it.
     */
    private ActionQueue timer = new ActionQueue();

    public RewardDialog() {
        loadTemplate("space_main/界面/通用奖励界面");
        game = (PlaneGame) stage;
        player = game.player;
        // 获取奖励相关组件
        gameScene = (GameScene) game.getCurrentComponent();
        // 初始化UI元素
        countLabel = findChild("m_countText");
        goldLabel = ((Label) findChild("m_goldNode").findChild("text"));
        diamondLabel = ((Label) findChild("m_diamondNode").findChild("text"));
        Widget background = findChild("m_background");
        // 设置屏幕背景
        background.setSize(game.getWidth(), game.getHeight());
        // 初始化特效
        initParticles();
        playLightAnimation();
        // 初始化金币钻石数量
        updateGold();
        updateDiamond();

        enableStateUpdate();
    }

    /**
     * 设置奖励数据
     */
    @Override
    public void setData(Object[] data) {
        // The array layout is [type, value] for gold (a BigInt) and the diamond types (an int),
        // and [type, planeId, slotIndex] for "plane". Other types read only index 0.
        rewardType = (String) data[0];
        AdEventTracker.getInstance().getEvent("rewardDialog").put("type", rewardType).send();
        // 根据奖励类型设置数据和UI
        switch (rewardType) {
            case "gold":
                goldAmount = (BigInt) data[1];
                countLabel.setText("+" + goldAmount.toUnit());
                break;
            case "diamond":
                diamondAmount = (int) data[1];
                countLabel.setText("+" + diamondAmount);
                break;
            case "buyDiamond":
                diamondAmount = (int) data[1];
                countLabel.setText("+" + diamondAmount);
                break;
            case "plane":
                planeId = (int) data[1];
                planeSlot = (int) data[2];
                break;
        }
        // For example, a "plane" reward with planeId 3 loads that plane meta's stopImg under
        // space_common/plane/.
        if (planeId != -1) {
            iconPath = "space_common/plane/" + player.metaData.planeMetas.get(planeId).stopImg;
            Widget icon = findChild("icon");
            icon.applyIcon(iconPath);
        }

    }

    @Override
    protected void onLayout() {
        // 监听金币和钻石数量变化，及时更新界面
        player.eventBus.register(GameEvent.player_gold_changed, this, (data) -> updateGold());
        // The popup itself is the subscriber key, which lets onClosed remove both listeners in one
        // call.
        player.eventBus.register(GameEvent.player_diamond_changed, this, (data) -> updateDiamond());
    }

    /**
     * 对话框关闭时，根据奖励类型播放不同的飞行动画
     */
    @Override
    protected void onClosed() {
        // Closes any open shop popup before the reward effects play.
        stage.getCurrentComponent().closeDialog(ShopPopup.class);
        switch (rewardType) {
            case "gold":
                // Only the gold branch adds the amount to the player here. The diamond branches
                // only spawn the burst, showing the amount as text.
                player.addGold(goldAmount);
                gameScene.spawnCoinBurst("gold", true, 50, new Vector2(0, 0), goldAmount.toUnit());
                break;
            case "diamond":
                gameScene.spawnCoinBurst("diamond", true, 30, new Vector2(0, 0), String.valueOf(diamondAmount));
                break;
            case "buyDiamond":
                gameScene.spawnCoinBurst("diamond", true, 30, new Vector2(0, 0), String.valueOf(diamondAmount));
                break;
            // "park" and "limit" have no case in setData, so only the type is set and the effect
            // starts from the icon widget's position.
            case "park":
                stage.getCurrentComponent().closeDialog(ShopPopup.class);
                player.eventBus.post(GameEvent.player_parkCount_changed);
                Vector2 from = findChild("icon").getStageOrigin();
                gameScene.topLayer.playFlyEffect("park", from, 0);
                break;
            case "limit":
                from = findChild("icon").getStageOrigin();
                gameScene.topLayer.playFlyEffect("limit", from, 0);
                break;
            case "plane":
                Vector2 start = gameScene.parkLayer.shopBtn.getStageOrigin();
                // Target is the home position of the plane in the slot passed to setData.
                Vector2 end = gameScene.parkLayer.getSlot(planeSlot).plane.homePos;
                JsonMeta.PlaneMeta plane = player.metaData.planeMetas.get(planeId);
                gameScene.topLayer.playFlyEffect(iconPath, start, end, plane.stopScale, () -> {
                    ParkLayer.ParkSlot slot = gameScene.parkLayer.getSlot(planeSlot);
                    // The slot is looked up again when the flight ends, and the pop-in is skipped
                    // if the slot is null by then.
                    if (slot != null)
                        slot.plane.playPopIn();
                });
                break;
        }
        
        // Runs after the switch for every reward type, so the label updates stop once the popup
        // closes.
        player.eventBus.unregister(this);
    }

    @Override
    public void act(float v) {
        super.act(v);
        // Advances the timer queue by the same frame delta as the widget.
        timer.update(v);
    }

    /**
     * 更新金币数量显示
     */
    private void updateGold() {
        goldLabel.setText(player.gameData.gold.toUnit());
    }

    /**
     * 更新钻石数量显示
     */
    private void updateDiamond() {
        diamondLabel.setText(String.valueOf(player.gameData.diamond));
    }

    /**
     * 构建对话框内容，添加关闭按钮事件
     */
    @Override
    protected void buildContent() {
        Button closeBtn = findChild("closeBtn");
        closeBtn.addClickListener((self) -> {
            hide();
        });
    }

    /**
     * 初始化粒子效果
     */
    private void initParticles() {
        Widget particleLayer = findChild("particleLayer");
        ParticleEffect sky = new ParticleEffect("res/particles/StarrySky.plist");
        particleLayer.addChild(sky);
        sky.setPosition(stage.getWidth() * 0.5f, stage.getHeight() * 0.4f);
    }

    /**
     * 播放灯光旋转动画
     */
    private void playLightAnimation() {
        // Turns 180 degrees every 5 seconds, and a repeat of -1 keeps it going for as long as the
        // widget lives.
        findChild("light")
                .addTween(TweenFactory.rotateBy(5f, 180f))
                .setRepeat(-1);
    }
}
