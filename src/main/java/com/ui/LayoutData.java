/*
 * Builds and runs a component's inner widgets from its parsed LayoutConfig. setup first creates
 * the controllers, then the children, then binds gears and relations to those children, activates
 * them and last loads the transitions. After that the state is driven by events. A page change
 * reaches onPageChanged, which re-applies the gears bound to that controller and then tells the
 * listeners. A size or position change of a relation target runs the matching Relations. dispose
 * detaches what setup hooked onto sibling widgets and drops the rest.
 */
package com.ui;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * A component's runtime from its package item: children, controllers, the children's
 * gears, relations and the transitions. setValue selects a controller's page by name and applies
 * the gears; a resize of the component (resizeHandler) or of a sibling moves the related children.
 */
public class LayoutData {
   /**
    * The component whose size, children and stage this data works on.
    */
   final Widget owner;
   public PackageDescriptor broker;
   /** The controllers; null when the component has none. */
   public ControllerGroup controllers;
   /**
    * Set by addRelation to the Relations whose target is the owner; it stays null when no child
    * relates to the owner.
    */
   public ResizeHandler resizeHandler;
   /**
    * Parallel to gearTargets: the gear at index i drives the widget at index i there. Only addGear
    * fills the two arrays, and dispose clears them together.
    */
   final Array<GearBase> gears = new Array<>();
   final Array<Widget> gearTargets = new Array<>();
   /**
    * One Relations per distinct target widget, in the order the targets first appeared.
    */
   final Array<Relations> relations = new Array<>();
   /**
    * Empty rather than null before setup and after dispose, so the loops over it never meet null.
    */
   ActorTween[] transitions = new ActorTween[0];
   /**
    * Created on the first addListener. A SnapshotArray lets a listener add or remove listeners
    * while onPageChanged is iterating.
    */
   private SnapshotArray<ListenerHandle> listeners;

   public interface ResizeHandler {
      void onResize(Widget widget);
   }

   /** Told of each page change: controller name and index, page name and id. */
   public interface ListenerHandle {
      void onChanged(LayoutData source, String controller, int controllerIndex, String page, int pageId, boolean animate);
   }

   public LayoutData(Widget owner) {
      this.owner = owner;
   }

   /**
    * The order of steps matters. Controllers must exist before addGear looks them up, every child
    * must exist before relations index their siblings, and gears are applied only once all of them
    * are bound. item supplies the url used as the language-table key.
    */
   void setup(LayoutConfig config, PackageItem item) {
      // The component is built at its own size; the setup of a child may resize it after.
      owner.setSize(config.width, config.height);
      // With no controllers the field stays null, and addGear then drops every gear.
      if (config.controllers.length > 0) {
         controllers = new ControllerGroup(owner, config.controllers);
      }
      PackageManager packages = owner.stage.packages;
      if (config.children.length > 0) {
         // The name map is created lazily; a later child with a duplicate name replaces the
         // earlier one in it.
         if (owner.childrenByName == null) {
            owner.childrenByName = new ObjectMap<>();
         }
         Widget[] created = new Widget[config.children.length];
         for (int i = 0; i < created.length; i++) {
            ActorSetup setup = config.children[i];
            // created is indexed like config.children, which is the indexing that relationTargets
            // refers to.
            Widget child = created[i] = packages.createChild(setup);
            owner.addChild(child);
            if (setup.name != null) {
               owner.childrenByName.put(setup.name, child);
            }
         }
         // readJson runs once all children are in place, so a child can find its siblings. A child
         // with texts in the language table (key "<component url>-<child name>") shows the current
         // language's text and follows each language change.
         ObjectMap<String, UiRoot.LocalizedText> texts = owner.stage.languageEntries == null ? null
            : owner.stage.languageEntries.get("ui://" + item.path);
         for (int i = 0; i < created.length; i++) {
            created[i].readLayoutJson(config.children[i].layout);
            if (texts != null && texts.containsKey(config.children[i].name)) {
               created[i].applyLocalizedText(texts.get(config.children[i].name), true);
            }
         }
         // Gears and relations are bound in a second pass because a relation may target a sibling
         // made after its child: relationTargets {3} on child 0 needs created[3] to exist already.
         for (int i = 0; i < config.children.length; i++) {
            GearSettings[] settings = config.children[i].gears;
            if (settings != null) {
               for (GearSettings s : settings) {
                  addGear(s, created[i]);
               }
            }
            Relation[] relations = config.children[i].relations;
            for (int j = 0; relations != null && j < relations.length; j++) {
               int target = config.children[i].relationTargets[j];
               // A negative target index relates the child to the owner itself.
               addRelation(created[i], relations[j], target < 0 ? owner : created[target]);
            }
         }
         // onActivate runs only after every child's layout, text, gears and relations are in
         // place.
         for (Widget child : created) {
            child.onActivate();
         }
      }
      // Each gear shows its controller's default page.
      for (int i = 0; i < gears.size; i++) {
         GearBase gear = gears.get(i);
         gear.apply(gearTargets.get(i), owner, controllers.items[gear.controllerIndex].selectedIndex, false);
      }
      transitions = new ActorTween[config.transitions.length];
      for (int i = 0; i < transitions.length; i++) {
         // Each transition works through the stage's tween manager on the owner, under its
         // configured name.
         transitions[i] = new ActorTween(owner.stage.tweenManager, owner, config.transitions[i].name);
         transitions[i].load(config.transitions[i]);
      }
      // restoreState runs in its own loop, after every transition has loaded.
      for (ActorTween transition : transitions) {
         transition.restoreState();
      }
   }

   /**
    * Groups relations by target. The first relation to a target creates its Relations and hooks it
    * up; later ones only append the child and the relation as a pair at the same index.
    */
   private void addRelation(Widget child, Relation relation, Widget target) {
      Relations set = null;
      for (Relations r : relations) {
         if (r.target == target) {
            set = r;
         }
      }
      if (set == null) {
         set = new Relations(target);
         relations.add(set);
         // The owner reports its changes through resizeHandler rather than through listeners, so
         // one Relations set serves as that handler.
         if (target == owner) {
            resizeHandler = set;
         } else {
            // A sibling target reports both size and position changes; dispose removes these two
            // listeners again.
            target.addSizeListener(set);
            target.addMoveListener(set);
         }
      }
      set.children.add(child);
      set.relations.add(relation);
   }

   /** The relations of children to one target: each change of the target moves and sizes them. */
   class Relations implements ResizeHandler, Widget.SizeListener, Widget.MoveListener {
      final Widget target;
      final Array<Widget> children = new Array<>();
      final Array<Relation> relations = new Array<>();
      /**
       * The target's box as of the last apply, or as of construction before that. Relations
       * compare it with the current box to see how the target changed.
       */
      RelationBox before;

      Relations(Widget target) {
         this.target = target;
         this.before = new RelationBox(target, target == owner);
      }

      @Override
      public void onResize(Widget widget) {
         apply();
      }

      @Override
      public void onSizeChanged(Widget widget) {
         apply();
      }

      @Override
      public void onMoved(Widget widget) {
         apply();
      }

      /**
       * For each child, start is its current box and moved is a copy that update shifts.
       * relation.apply then works out the width through LayoutSize, and the result is written back
       * to the child. before is replaced only after all children have run, so every child sees the
       * same old and new target box.
       */
      void apply() {
         RelationBox now = new RelationBox(target, target == owner);
         for (int i = 0; i < relations.size; i++) {
            Widget child = children.get(i);
            Relation relation = relations.get(i);
            RelationBox start = new RelationBox(child, false), moved = new RelationBox(start);
            relation.update(start, moved, before, now);
            // width is mutable, so relation.apply can leave its result in width.size, which
            // setSize then reads.
            LayoutSize width = new LayoutSize(moved.width, moved.maxWidth);
            relation.apply(new LayoutSize(start.width, start.maxWidth), width,
               new LayoutSize(before.width, before.maxWidth), new LayoutSize(now.width, now.maxWidth));
            child.setPosition(moved.x, moved.y);
            child.setSize(width.size, moved.height);
         }
         before = now;
      }
   }

   /**
    * Drops the gear when the component has no controllers or when settings.id is out of range.
    * pageIndexes must already hold at least pageIds.length slots. settings.type picks the gear
    * class, and any type without a case becomes a GearIcon.
    */
   private void addGear(GearSettings settings, Widget target) {
      if (controllers == null || settings.id < 0 || settings.id >= controllers.items.length) {
         return;
      }
      Controller controller = controllers.items[settings.id];
      // The gear data names pages by id (pageIds); gears index their values by page index
      // (pageIndexes, -1 for an unknown id) and size them by the page count (pageCount).
      settings.pageCount = controller.pageIds.length;
      if (settings.pageIds != null) {
         for (int i = 0; i < settings.pageIds.length; i++) {
            // Example: pageIds {7, 9} on a controller whose pages have the ids {9, 7} give
            // pageIndexes {1, 0}.
            settings.pageIndexes[i] = controller.toIndex(settings.pageIds[i]);
         }
      }
      GearBase gear;
      switch (settings.type) {
      case Display: gear = new GearDisplay(settings); break;
      case XY: gear = new GearXY(settings, target); break;
      case Size: gear = new GearSize(settings, target); break;
      case Look: gear = new GearLook(settings, target); break;
      case Color: gear = new GearColor(settings, target); break;
      case Animation: gear = new GearAnimation(settings); break;
      case Text: gear = new GearText(settings); break;
      default: gear = new GearIcon(settings); break;
      }
      gears.add(gear);
      gearTargets.add(target);
   }

   /**
    * Gears bound to other controllers are left alone. Each matching gear first shows the new page
    * and then receives the event. Listeners are told afterwards, in the order they were added.
    */
   void onPageChanged(Controller controller, boolean animate) {
      // A single event object is shared by every gear of this change.
      ControllerEvent event = new ControllerEvent();
      event.controller = controller;
      event.pageIndex = controller.selectedIndex;
      event.animate = animate;
      for (int i = 0; i < gears.size; i++) {
         GearBase gear = gears.get(i);
         if (gear.controllerIndex == controller.index) {
            gear.apply(gearTargets.get(i), owner, controller.selectedIndex, animate);
            gear.onEvent(event);
         }
      }
      if (listeners != null) {
         // begin hands out a snapshot, so listeners added or removed during the calls take effect
         // only after end. n is also fixed before the loop.
         ListenerHandle[] items = listeners.begin();
         for (int i = 0, n = listeners.size; i < n; i++) {
            items[i].onChanged(this, controller.name, controller.index, controller.getSelectedPage(),
               controller.pageIds[controller.selectedIndex], animate);
         }
         listeners.end();
      }
   }

   /** Selects the page named page of the controller named controller. */
   public void setValue(String controller, String page) {
      if (controllers != null) {
         controllers.selectPage(controller, page);
      }
   }

   /**
    * Like the two-argument form, but passes disableTransition on to the controller group.
    */
   public void setValue(String controller, String page, boolean disableTransition) {
      if (controllers != null) {
         controllers.selectPage(controller, page, disableTransition);
      }
   }

   /** Selects the page at index of the controller named controller. */
   public void setValue(String controller, int index) {
      if (controllers != null) {
         controllers.setSelectedIndex(controller, index);
      }
   }

   /** The selected page's name, or null without such a controller. */
   public String getValue(String controller) {
      Controller found = controllers != null ? controllers.getController(controller) : null;
      return found != null ? found.getSelectedPage() : null;
   }

   /**
    * Returns the same listener so the caller can keep it for removeListener. A listener added
    * twice is called twice.
    */
   public ListenerHandle addListener(ListenerHandle listener) {
      if (listeners == null) {
         listeners = new SnapshotArray<>(true, 4, ListenerHandle.class);
      }
      listeners.add(listener);
      return listener;
   }

   public void removeListener(ListenerHandle listener) {
      if (listeners != null) {
         // Matches by identity, so only that exact instance is removed, one occurrence per call.
         listeners.removeValue(listener, true);
      }
   }

   /** A radio button was released: select its page (by id) on its controller (by index). */
   public void releaseButton(int controllerIndex, int pageId) {
      if (controllers != null) {
         controllers.selectPageId(controllerIndex, pageId);
      }
   }

   void onTweenEvent(ActorTween tween, Object target) {
   }

   /**
    * Undoes setup. Transitions leave the owner and drop their tracks, the controllers are
    * disposed, and the gears are forgotten. Each sibling target loses its size and move listeners.
    * The owner's Relations needs no removal because it was held only in resizeHandler.
    */
   public void dispose() {
      for (ActorTween transition : transitions) {
         owner.removeTween(transition);
         transition.detachTracks();
      }
      transitions = new ActorTween[0];
      if (controllers != null) {
         controllers.dispose();
         controllers = null;
      }
      gears.clear();
      gearTargets.clear();
      for (Relations r : relations) {
         if (r.target != owner) {
            r.target.removeSizeListener(r);
            r.target.removeMoveListener(r);
         }
      }
      relations.clear();
      resizeHandler = null;
      listeners = null;
   }
}
