/*
 * A popup that offers one buff, paid for either by watching a video or by spending diamonds. The
 * caller passes the buff type and tier through setData. onLayout then looks up the buff's
 * metadata, fills the labels and icon, and subscribes to video rewards on the player's event bus.
 * Both payment paths end in applyBuff, which shows a tip dialog, grants the buff and hides the
 * popup. onRemoved drops the subscription.
 */
package unnamed;

import com.ui.Button;
import com.ui.ImageLoader;
import com.ui.Label;
import com.ui.PopupBase;
import com.ui.Widget;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.ResultCode;
import com.norrivex.merge.plane.tycoon.TagHelper;
import com.norrivex.merge.plane.tycoon.game.BuffBoxManager;

public class BuffBoxDialog extends PopupBase {
    private Button videoButton;
    private Button diamondButton;

    private BuffBoxManager.BuffType buffType;
    private Boolean useSecondTier = false;
    private String buffKey = null;
    private String iconPath = null;
    private int diamondPrice;
    private int multiplier;
    private int duration;

    private Player player;
    private PlaneGame gameContext;
    private JsonMeta.BuffBoxMeta buffMeta;

    /**
     * The diamond price comes from constant metadata and does not change while the dialog exists,
     * so the price label is filled here once.
     */
    public BuffBoxDialog() {
        loadTemplate("space_main/界面/购买BUFF界面");
        this.gameContext = (PlaneGame) this.stage;
        this.player = this.gameContext.player;
        this.diamondPrice = this.player.metaData.constantMeta.buffBox_diamondPrice;
        this.videoButton = this.findChild(new String[]{"m_videoBtn"});
        this.diamondButton = this.findChild(new String[]{"m_diamondBtn"});
        Label priceText = this.diamondButton.findChild(new String[]{"m_priceText"});
        priceText.setText(String.valueOf(diamondPrice));
    }

    /**
     * args[0] must be a BuffType and args[1] a Boolean. This must run before onLayout, which
     * switches on buffType.
     */
    @Override
    public void setData(Object[] args) {
        this.buffType = (BuffBoxManager.BuffType) args[0];
        this.useSecondTier = (Boolean) args[1];
    }

    @Override
    protected void onLayout() {
        //主体数据
        switch (this.buffType) {
            case DoubleRevenue:
                this.buffKey = this.useSecondTier ? "DoubleRevenue2" : "DoubleRevenue1";
                break;
            case PowerUp:
                this.buffKey = this.useSecondTier ? "PowerUp2" : "PowerUp1";
                break;
            case SuperArmor:
                this.buffKey = this.useSecondTier ? "SuperArmor2" : "SuperArmor1";
                break;
        }
        // The key is the type name followed by 1 or 2 for the tier; for example, PowerUp with the
        // second tier gives "PowerUp2". If the map has no entry for that key, buffMeta is null and
        // the next line throws.
        this.buffMeta = this.player.metaData.buffBoxMetas.get(buffKey);
        this.duration = buffMeta.duration;
        this.multiplier = buffMeta.mul;
        //设置BUFF名称
        Label buffName = this.findChild(new String[]{"m_buffName"});
        buffName.setText(buffMeta.nameKey);
        //设置图标
        this.iconPath = "space_main/img/盒子系统/" + buffMeta.icon;
        this.findChild(new String[]{"icon"}).applyIcon(this.iconPath);
        //设置描述
        if (this.buffType.equals(BuffBoxManager.BuffType.SuperArmor)) {
            this.layoutData.setValue("text", "buff2");
            ImageLoader descNode = this.findChild(new String[]{"m_descNode"});
            Widget view = descNode.getContent();
            Label descText1 = view.findChild(new String[]{"m_descText1"});
            descText1.setText(buffMeta.desc1Key);
            Label timeText = view.findChild(new String[]{"m_timeText"});
            timeText.setText("+" + this.duration + "s");
            Label descText2 = view.findChild(new String[]{"m_descText2"});
            descText2.setText(buffMeta.desc2Key);
        } else {
            this.layoutData.setValue("text", "buff1");
            ImageLoader descNode = this.findChild(new String[]{"m_descNode"});
            Widget view = descNode.getContent();
            Label descText1 = view.findChild(new String[]{"m_descText1"});
            descText1.setText(buffMeta.desc1Key);
            Label timeText = view.findChild(new String[]{"m_timeText"});
            timeText.setText(this.duration + "s");
            Label descText2 = view.findChild(new String[]{"m_descText2"});
            descText2.setText(buffMeta.desc2Key);
            Label mulText = view.findChild(new String[]{"m_mulText"});
            mulText.setText("x" + this.multiplier);
        }
        //事件处理
        this.player.eventBus.register(GameEvent.VideoReward, this, args -> {
            Integer action = (Integer) args[0];
            if (action == TagHelper.VideoPointType.BuffBoxVideo.ordinal()) {
                this.applyBuff();
            }
        });
        if (this.useSecondTier) {
            TagHelper tagHelper = ((PlaneGame) this.stage).tagHelper;
            tagHelper.statsTracker.setRandomBuff(4, buffType.ordinal(), useSecondTier);
            tagHelper.onOpenBuffBoxWindow();
        }
        //广告开关视频，钻石切换
        if (!((PlaneGame) this.stage).valueConfig.buffBox.isEnabled()) {
            this.videoButton.setVisible(false);
            this.diamondButton.setX(this.stage.getWidth() * 0.5f);
        }
        if (this.gameContext.valueConfig.buffBox.getDiamond_button_display() != 1) {
            this.diamondButton.setVisible(false);
            this.videoButton.setX(this.stage.getWidth() * 0.5f);
        }
    }


    /**
     * Both payment paths end here. It shows the tip with the icon path and name key set in
     * onLayout, then adds the buff with that duration and multiplier.
     */
    private void applyBuff() {
        this.stage.getCurrentComponent().showDialog(BuffTipDialog.class, new Object[]{
                iconPath,
                buffMeta.nameKey
        });
        this.player.addBuffBox(this.buffType, this.duration, this.multiplier);
        this.hide();
    }


    @Override
    protected void onRemoved() {
        this.player.eventBus.unregister(this);
    }

    @Override
    protected void buildContent() {
        Button closeBtn = this.findChild(new String[]{"closeBtn"});
        closeBtn.addClickListener(btn -> this.hide());
        // This button only starts the video through the tag helper. The buff arrives later through
        // the VideoReward listener registered in onLayout.
        this.videoButton.addClickListener(btn -> {
            this.gameContext.tagHelper.onBuffBoxVideoClicked();
        });
        this.diamondButton.addClickListener(btn -> {
            // costDiamond decides the branch. On success the spend is logged and the buff applied;
            // otherwise a not-enough-diamonds result is shown on the current scene, which must be
            // a GameScene.
            if (this.player.costDiamond(this.diamondPrice)) {
                this.gameContext.tagHelper.statsTracker.setRandomBuff(16, this.buffType.ordinal(), useSecondTier);
                this.gameContext.tagHelper.statsTracker.logDiamondSpend("buy_randomBuff");
                applyBuff();
                this.hide();
            } else {
                this.gameContext.tagHelper.statsTracker.setRandomBuff(17, this.buffType.ordinal(), useSecondTier);
                GameScene gameScene = (GameScene) this.stage.getCurrentComponent();
                gameScene.showResultDialog(ResultCode.DiamondNotEnough);
            }
        });
    }
}
