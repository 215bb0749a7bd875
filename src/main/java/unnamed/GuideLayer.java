/*
 * Drives the tutorial overlay and the cooldown-triggered ad popups from one widget sized to the
 * stage. onAdded subscribes to every step-ending event and to the ad cooldown, picks the starting
 * step and calls showStep; after that, act moves the mask hole, hand and text onto the current
 * target every frame, while an end event or a tap calls finishStep, which saves progress and shows
 * the next step. The field current is shared by all of these: null means no step is active, which
 * stops act, tap handling and end events. onRemoved drops every bus registration made in onAdded.
 */
package unnamed;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.GameScene;
import com.norrivex.merge.plane.tycoon.GuideTagType;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;
import com.norrivex.merge.plane.tycoon.game.GuideChecker;
import com.norrivex.merge.plane.tycoon.game.ParkLayer;
import com.ui.ImageObject;
import com.ui.Label;
import com.ui.TouchListener;
import com.ui.TouchPointer;
import com.ui.Widget;

import java.util.EnumSet;

/**
 * The tutorial (component "GuideLayer", GameScene child m_guideLayer): the steps of GuideMeta in
 * order (first id, then each step's next; 0 ends), each a dim mask with a hole over its target, its
 * text and, for "hand" steps, a hand. A step waits until its target is on screen, ends on its tag's
 * guide event (a step without one, on a tap) and is saved in Player.GuideData: step is the step to
 * show (-1 not started, 0 all done), finishIds the saveTags done. It also runs the ad guide: when a
 * guide cooldown ends (guide_ad_cd) it opens the free-park popup if GuideChecker allows, else the
 * free-battle-slot popup if its ad gate and the free-limit and shared popup cooldowns allow.
 */
public class GuideLayer extends Widget implements TouchListener {
   private final Player player;
   private final JsonMeta meta;
   private final Widget content = new Widget();
   /**
    * Dims the whole stage except its hole, which act moves over the target each frame.
    */
   private final DimMask mask = new DimMask();
   private final Widget handNode = new Widget();
   private final ImageObject hand = new ImageObject("space_main/img/手指箭头");
   /**
    * Label of the current step; showStep disposes it and builds a new one per step, and it is null
    * when no step is active.
    */
   private Label text;
   /**
    * The step being shown, or null once the tutorial is over.
    */
   private JsonMeta.GuideStepMeta current;

   public GuideLayer() {
      PlaneGame game = (PlaneGame) stage;
      player = game.player;
      meta = (JsonMeta) game.jsonMeta;
      addChild(content);
      content.addChild(mask);
      content.addChild(handNode);
      handNode.addChild(hand);
      hand.setScale(0.5f);
      // The hand moves 20 up over 0.4 and back over 0.4; repeat -1 loops the sequence without end.
      hand.addTween(TweenFactory.sequence(new Tween[]{TweenFactory.moveBy(0.4f, 0, 20), TweenFactory.moveBy(0.4f, 0, -20)}))
            .setRepeat(-1);
      // Hidden until act first finds the target visible.
      content.setVisible(false);
   }

   @Override
   protected void onAdded() {
      super.onAdded();
      setSize(stage.getWidth(), stage.getHeight());
      addTouchListener(this);
      // The EnumSet keeps each event once although several tags share one (the three gold chip
      // tags, and every unlisted tag falls back to guide_Show_end), so no event gets two handlers.
      EnumSet<GameEvent> events = EnumSet.noneOf(GameEvent.class);
      for (GuideTagType tag : GuideTagType.values()) {
         events.add(endEvent(tag));
      }
      for (GameEvent event : events) {
         player.eventBus.register(event, this, args -> {
            // Each handler compares its event with the current step's end event, so events meant
            // for other steps, or arriving when no step is active, are ignored.
            if (current != null && endEvent(current.tag) == event) {
               finishStep();
            }
         });
      }
      player.eventBus.register(GameEvent.guide_ad_cd, this, args -> showAdGuide());
      Player.GuideData data = player.gameData.guideData;
      // -1 means never started: the smallest step id becomes the first, e.g. ids {3, 1, 7} start
      // at 1. With no step metas the value stays Integer.MAX_VALUE, which showStep treats as an
      // unknown id, ending the tutorial.
      if (data.step == -1) {
         data.step = Integer.MAX_VALUE;
         for (int id : meta.guideStepMetas.keys().toArray().toArray()) {
            data.step = Math.min(data.step, id);
         }
      }
      showStep(data.step);
      enableStateUpdate();
   }

   @Override
   protected void onRemoved() {
      super.onRemoved();
      player.eventBus.unregister(this);
   }

   /** The guide event that ends a step of this tag. */
   static GameEvent endEvent(GuideTagType tag) {
      // Any tag not listed ends on guide_Show_end, and so on a tap (see canTouch).
      switch (tag) {
         case DragPlaneFighting: return GameEvent.guide_dragePlaneFighting_end;
         case OneFightingEnd: return GameEvent.guide_OneFightingEnd_end;
         case GoldRecycling: return GameEvent.guide_goldRecycling_end;
         case AddPlane: return GameEvent.guide_buyPlane_end;
         case UnlockOneKeyBtn: return GameEvent.guide_isOneKeyBtn_end;
         case OneKeyBtn: return GameEvent.guide_oneKeyBtn_end;
         case MergePlane: return GameEvent.guide_mergePlane_end;
         case PauseGoldChip:
         case PlayGoldChip:
         case GoldChipStart: return GameEvent.guide_goldChip_start;
         case AddSpeed: return GameEvent.close_speed_dialog;
         default: return GameEvent.guide_Show_end;
      }
   }

   /** Shows step id, skipping steps already done; 0 or an unknown id ends the tutorial. */
   private void showStep(int id) {
      current = meta.guideStepMetas.get(id);
      // Follows the next links past steps whose saveTag is already finished; e.g. if step 1's tag
      // is done and its next is 2, step 2 is shown, while a done step whose next is 0 ends the
      // tutorial.
      while (current != null && player.guideChecker.isStepFinished(current.saveTag)) {
         current = meta.guideStepMetas.get(current.next);
      }
      // Stays set while any step is active and is cleared once the chain runs out.
      player.guideChecker.isTutorialLocked = current != null;
      // Hidden until the next act confirms the new target is visible, so the mask never lingers at
      // the old target.
      content.setVisible(false);
      // The previous step's label is disposed so labels do not pile up inside content.
      if (text != null) {
         text.dispose();
         text = null;
      }
      if (current != null) {
         text = new Label("space_font/default", localizedText(current));
         text.setFontSize(18);
         // The pivot is at (0.5, 1), the top centre, so act positions the middle of the label's
         // top edge.
         text.setPivotEnabled(0.5f, 1f, true);
         content.addChild(text);
         hand.setVisible("hand".equals(current.type));
      }
   }

   /**
    * Callers reach this only with current set: the event handler checks it, and canTouch refuses
    * taps otherwise.
    */
   private void finishStep() {
      Player.GuideData data = player.gameData.guideData;
      // finishIds is kept free of duplicates, since a saveTag may be finished more than once.
      if (!data.finishIds.contains(current.saveTag)) {
         data.finishIds.add(current.saveTag);
      }
      // linkId gets the id of the step just finished, found by identity search, or -1 if it is not
      // in the map.
      data.linkId = meta.guideStepMetas.findKey(current, true, -1);
      data.step = current.next;
      // Saved at once so that a restart resumes at the next step.
      player.dirty = true;
      player.saveIfDirty();
      showStep(current.next);
   }

   private String localizedText(JsonMeta.GuideStepMeta step) {
      String text;
      // A language without a case here, or a step without that translation, falls back to
      // step.text.
      switch (stage.getLanguage()) {
         case "zh": text = step.text_zh; break;
         case "ko": text = step.text_ko; break;
         case "ja": text = step.text_ja; break;
         case "de": text = step.text_de; break;
         case "pt": text = step.text_pt; break;
         case "fr": text = step.text_fr; break;
         case "es": text = step.text_es; break;
         default: text = null; break;
      }
      return text != null ? text : step.text;
   }

   /** The widget a step points at, or null while there is none on screen. */
   private Widget target(GuideTagType tag) {
      // Assumes the layer sits in a GameScene; act checks parent for null before calling this.
      GameScene scene = (GameScene) parent;
      Widget bottom = scene.findChild("m_boxBottom");
      switch (tag) {
         case DragPlaneFighting:
         case MergePlane:
         case AddPlane:
            // The first park slot that holds a plane.
            ParkLayer park = scene.parkLayer;
            // Scans slots 0 to capacity-1 and takes the first with a visible plane image, so the
            // hole follows that plane as slots change.
            for (int i = 0; i < player.parkManager.getParkCapacity(); i++) {
               ParkLayer.ParkSlot slot = park.getSlot(i);
               if (slot.plane.planeImage != null && slot.plane.planeImage.isActuallyVisible()) {
                  return slot.plane;
               }
            }
            return null;
         case OneKeyBtn:
         case UnlockOneKeyBtn:
            return bottom.findChild("m_oneKeyBtn");
         case AddSpeed:
            return bottom.findChild("m_speedBtn");
         case GoldRecycling:
            return bottom.findChild("m_recycleBin");
         // Tags without a widget of their own point at the fighting layer.
         default:
            return scene.findChild("m_fightingLayer");
      }
   }

   @Override
   public void act(float delta) {
      if (current == null || parent == null) {
         return;
      }
      Widget target = target(current.tag);
      // An open popup hides the whole guide so it does not cover the dialog.
      boolean shown = target != null && target.isActuallyVisible() && !((GameScene) parent).isPopupShowing();
      content.setVisible(shown);
      if (!shown) {
         return;
      }
      // The hole size is the distance between where local points (0,0) and (1,1) land once mapped
      // through stage space into the mask's space.
      Vector2 min = target.localToStageCoordinates(0, 0);
      Vector2 max = target.localToStageCoordinates(1, 1);
      min = mask.stageToLocalPoint(min.x, min.y);
      max = mask.stageToLocalPoint(max.x, max.y);
      // A maskSize from the step meta overrides the measured size, and maskOffset moves only the
      // centre. Example: corners (100,200) and (180,260) with no overrides give an 80 x 60 hole
      // centred at (140,230).
      float width = current.maskSize != null ? current.maskSize[0] : Math.abs(max.x - min.x);
      float height = current.maskSize != null ? current.maskSize[1] : Math.abs(max.y - min.y);
      float centerX = (min.x + max.x) * 0.5f + (current.maskOffset != null ? current.maskOffset[0] : 0);
      float centerY = (min.y + max.y) * 0.5f + (current.maskOffset != null ? current.maskOffset[1] : 0);
      mask.hole.setSize(width, height);
      mask.hole.setPosition(centerX - width * 0.5f, centerY - height * 0.5f);
      handNode.setPosition(centerX, centerY);
      // The text goes 40 below the hole's lower edge plus headOffset; in the example above, textY
      // = 230 - 30 - 40 = 160.
      float textX = centerX + (current.headOffset != null ? current.headOffset[0] : 0);
      float textY = centerY - height * 0.5f - 40 + (current.headOffset != null ? current.headOffset[1] : 0);
      // the text is centred on its target: one near an edge would push it off the screen
      textX = MathUtils.clamp(textX, text.getWidth() * 0.5f, getWidth() - text.getWidth() * 0.5f);
      // After the clamp, a 200-wide label on a 720-wide layer keeps its centre within 100..620.
      text.setPosition(textX, textY);
   }

   /** A step without a guide event of its own ends on a tap. */
   @Override
   public boolean canTouch(TouchPointer touch) {
      // Also requires visible content, so no tap is taken while the target is off screen or a
      // popup is open.
      return content.isVisible() && current != null && endEvent(current.tag) == GameEvent.guide_Show_end;
   }

   @Override
   public void onTouchEnd(TouchPointer touch) {
      // The posted event comes back through the handler registered in onAdded, which calls
      // finishStep.
      player.eventBus.post(GameEvent.guide_Show_end);
   }

   /** The passive ad guide: a free park slot first, else a free battle slot. */
   private void showAdGuide() {
      GameScene scene = (GameScene) parent;
      GuideChecker checker = player.guideChecker;
      // Nothing is shown while detached or while another popup is open, and then no cooldown is
      // reset either.
      if (scene == null || scene.isPopupShowing()) {
         return;
      }
      if (checker.canGuidePark()) {
         // Both the free-park and the shared cooldown restart before the popup opens.
         player.resetFreeParkCd();
         player.resetPublicCd();
         scene.showDialog(FreeParkAdPopup.class);
      } else if (player.adManager.allowShowFreeLimitAd() && player.gameData.guideData.freeLimitCd <= 0
            && player.gameData.guideData.publicCd <= 0) {
         player.resetFreeLimitCd();
         player.resetPublicCd();
         scene.showDialog(FreeLimitPopup.class);
      }
   }

   /** A dim layer over the stage, drawn everywhere but over its hole (an inverted stencil mask). */
   static class DimMask extends Widget {
      /**
       * act sets its size and position each frame; it marks the area left undimmed.
       */
      final ImageObject hole = new ImageObject("space_main/img/black_bg");

      DimMask() {
         ImageObject dim = new ImageObject("space_main/img/black_bg");
         // Sized once, to the stage size at construction.
         dim.setSize(stage.getWidth(), stage.getHeight());
         dim.setAlpha(0.6f);
         addChild(dim);
         addChild(hole);
         maskChild = hole;
         invertMask = true;
      }
   }
}
