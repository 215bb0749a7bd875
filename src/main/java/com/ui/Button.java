package com.ui;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;

public class Button extends Widget implements TouchListener {
    public Label title;
    public Widget icon; // Optional icon widget
    UiRoot.LocalizedText localizedText; // Localized title texts
    private int mode; // Mode 2 dims the button and plays a sound while pressed
    /**
     * In state 0, touch-up and cancel fire "up". In state 2, onActivate registers a listener on
     * the parent layout instead.
     */
    private int state;
    private float pressedAlpha; // Alpha value of the button while pressed
    private LayoutData.ListenerHandle pressHandle; // Listener handle registered on the parent layout
    private SnapshotArray<ClickListener> handlers; // Handlers notified on touch-up
    private String textKey;
    private String clickSound;
    private int controllerIndex = -1;
    private int pageId = -1;

    @Override
    public void applyLayoutData(PackageItem item) {
        super.applyLayoutData(item);

        // Setup standard children
        if (this.childrenByName != null) {
            // A child named "title" is cast to Label, so any other widget type under that name
            // fails here.
            if (this.childrenByName.containsKey("title")) {
                this.title = (Label) this.childrenByName.get("title");
            }
            if (this.childrenByName.containsKey("icon")) {
                this.icon = this.childrenByName.get("icon");
            }
        }
        // Get button configuration
        final ComponentStyles.ButtonStyle config = (ComponentStyles.ButtonStyle) item.data.style;
        // Without a button style, mode, state and pressedAlpha stay 0 and clickSound stays null.
        if (config != null) {
            this.mode = config.mode;
            this.clickSound = config.sound;
            this.pressedAlpha = config.pressedAlpha;
            this.state = config.state;
        }
        // Button listener
        addTouchListener(this, true);
    }

    @Override
    public void applyTemplate(ActorSetup setup) {
        super.applyTemplate(setup);
        // None configuration data
        if (setup.data == null) return;
        // setup.data must be a ButtonConfig when present.
        final ButtonConfig cfg = (ButtonConfig) setup.data;
        this.controllerIndex = cfg.controllerIndex;
        this.pageId = cfg.pageId;
        // Apply title font size
        if (this.title != null && cfg.titleFontSize > 0) {
            this.title.setFontSize(cfg.titleFontSize);
        }
        // Apply title text
        if (cfg.title != null) {
            applyText(cfg.title);
        }
        if (cfg.icon != null) {
            applyIcon(cfg.icon);
        }
    }

    @Override
    public void onActivate() {
        // Only register when reaction mode display
        if (this.state == 2) {
            if (parent.layoutData != null && parent.layoutData.controllers != null) {
                // Fires "down" when the event's page id equals this button's pageId and "up" for
                // any other page of the same controller. The handle is kept so onDispose can remove
                // it.
                this.pressHandle = parent.layoutData.addListener((source, controller, index, page, id, animate) -> {
                    if (index == controllerIndex && layoutData != null && layoutData.controllers != null) {
                        if (pageId == id) {
                            layoutData.setValue("button", "down");
                        } else {
                            layoutData.setValue("button", "up");
                        }
                    }
                });
            }
        }
    }

    /**
     * The dirty flag and version change only when the alpha actually differs, so repeated presses
     * cause no extra updates.
     */
    void setPressedAlpha(float alpha) {
        if (this.transform.pressAlpha != alpha) {
            this.transform.pressAlpha = alpha;
            this.colorDirty = true;
            this.transform.revision++;
        }
    }

    @Override
    public void onTouchBegin(TouchPointer touch) {
        // Manual touch state processor
        if (this.mode == 2) {
            this.setPressedAlpha(this.pressedAlpha);
            // Play button press sound
            if (this.clickSound != null && !this.clickSound.isEmpty()) {
                stage.soundPlayer.playSound(this.clickSound);
            }
        }
        // Event emitter using down status
        if (this.layoutData != null && this.layoutData.controllers != null) {
            this.layoutData.setValue("button", "down");
        }
    }

    @Override
    public void onTouchMove(TouchPointer touch) {

    }

    @Override
    public void onTouchEnd(TouchPointer touch) {
        if (this.mode == 2) {
            // Restores the full alpha set on touchDown in mode 2.
            this.setPressedAlpha(1.0f);
        }
        // Only state 0 fires "up" here.
        if (this.state == 0) {
            if (this.layoutData != null && this.layoutData.controllers != null) {
                this.layoutData.setValue("button", "up");
            }
        }
        // Select the related page
        if (pageId != -1 && controllerIndex != -1 && parent != null && parent.layoutData != null) {
            parent.layoutData.releaseButton(controllerIndex, pageId);
        }
        // Notify handlers
        if (this.handlers != null) {
            // The begin/end snapshot lets a handler add or remove handlers without disturbing this
            // loop.
            final ClickListener[] list = this.handlers.begin();
            for (int i = 0, n = this.handlers.size; i < n; i++) {
                final ClickListener it = list[i];
                it.handle(this);
            }
            this.handlers.end();
        }
    }

    @Override
    public void onTouchCancel(TouchPointer touch) {
        // Same as touch-up action but not trigger handlers
        if (this.mode == 2) {
            this.setPressedAlpha(1.0f);
        }
        if (this.state == 0) {
            if (this.layoutData != null && this.layoutData.controllers != null) {
                this.layoutData.setValue("button", "up");
            }
        }
    }

    public interface ClickListener {
        void handle(Button button);
    }

    /**
     * The list is created on first use. The same handler is returned to the caller.
     */
    public ClickListener addClickListener(ClickListener listener) {
        if (this.handlers == null) {
            this.handlers = new SnapshotArray<>(true, 4, ClickListener.class);
        }
        this.handlers.add(listener);
        return listener;
    }

    @Override
    public void applyText(String text) {
        // The text becomes both the title text and, with localized text present, the key for
        // common strings.
        if (this.title != null) {
            this.title.setText(text);
            if (this.localizedText != null) {
                this.textKey = text;
                applyLocalizedText(this.localizedText, false);
            }
        }
    }

    /** A disabled button is greyed and gets no touches. */
    public void setEnabled(boolean value) {
        setDisabled(!value);
    }

    public String getTitle() {
        return this.title != null ? this.title.getText() : null;
    }

    @Override
    public void applyIcon(String name) {
        if (this.icon != null && name != null) {
            this.icon.applyIcon(name);
        }
    }

    @Override
    public String getIconUrl() {
        return this.icon != null ? this.icon.getIconUrl() : null;
    }

    @Override
    protected void onDispose() {
        // The listener is removed before super.onDispose while the parent is still referenced.
        if (this.pressHandle != null) {
            if (parent.layoutData != null && parent.layoutData.controllers != null) {
                parent.layoutData.removeListener(pressHandle);
            }
            pressHandle = null;
        }
        super.onDispose();
        this.handlers = null;
    }

    @Override
    public boolean applyLocalizedText(UiRoot.LocalizedText lt, boolean flag) {
        // A null argument re-applies the stored localized text. A non-null one replaces it and
        // enables language updates.
        if (lt == null) {
            lt = this.localizedText;
        } else {
            this.localizedText = lt;
            this.enableLanguageUpdate();
        }
        if (lt != null && this.title != null) {
            final String id = stage.getLanguage();
            String text = lt.values.get(id);
            // With modeFlag 1, a common string for textKey overrides the per-language value.
            // Otherwise the chosen text becomes the new textKey and pending text.
            if (lt.modeFlag == 1 && stage.commonStrings != null && this.textKey != null) {
                final ObjectMap<String, String> strings = stage.commonStrings.get(this.textKey);
                if (strings != null && strings.containsKey(id)) {
                    text = strings.get(id);
                }
            }
            if (text != null) {
                this.title.setFontName(stage.getLocalizedFont());
                if (lt.modeFlag != 1) {
                    this.title.key = (this.textKey = text);
                }
                this.title.text = null;
                this.title.setText(text);
                return true;
            }
        }
        return false;
    }
}
