/*
 * A settings popup built from the "space_main/GameSet" template. onLayout looks up the child
 * widgets, shows the app version, shows or hides a test button from SDK config, builds the
 * language list and syncs the voice switch; buildContent then wires the close, voice, privacy and
 * producer buttons, using fields that onLayout assigned. The language list comes from two parallel
 * arrays matched by index, and each entry becomes a button named by its code and wrapped in a
 * LanguageItem. A selection is shown by setting each button's "button" value to "down" or "up",
 * and a choice is saved through the Player.
 */
package unnamed;

import com.badlogic.gdx.utils.Array;
import com.ui.Button;
import com.ui.PopupBase;
import com.ui.Label;
import com.ui.ScrollableListView;
import com.ui.DebugLog;
import com.ui.Widget;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;

public class LanguageDialog extends PopupBase {
    /**
     * Button labels, kept index-aligned with languageCodes; index 0 is the fallback when the saved
     * code matches no entry.
     */
    private String[] languageNames = new String[]{
            "English",
            "Français",
            "Deutsch",
            "Español",
            "Português",
            "日本語",
            "한국어"
    };


    /**
     * Each code becomes its button's name, which the click handler compares against, and is the
     * value passed to player.setLanguage.
     */
    private String[] languageCodes = new String[]{
            "en",      // English
            "fr",      // Français
            "de",      // Deutsch
            "es",      // Español
            "pt",      // Português
            "ja",      // 日本語
            "ko"       // 한국어
    };
    /**
     * Starts from the player's saved code and is kept even when it matches no entry, while the
     * name falls back to English.
     */
    private String currentLanguageCode;
    private String currentLanguageName;

    private Array<LanguageItem> languageItems;
    private Button voiceOnBtn;
    private Button layerBtn;

    private Button closeBtn;
    private Player player;
    private JsonMeta meta;
    private Button languageBtn1;
    private Button languageBtn2;
    private Button voiceOffBtn;
    private Button privacyBtn;
    private Button producersBtn;

    private ScrollableListView languageList;
    private Label defaultLanguageLabel;


    public LanguageDialog() {
        loadTemplate("space_main/GameSet");
        // The dialog assumes its stage is a PlaneGame and reads the player from it.
        PlaneGame game = (PlaneGame) this.stage;
        this.player = game.player;
        this.meta = (JsonMeta) game.jsonMeta;
    }

    @Override
    protected void onLayout() {
        this.closeBtn = findChild("m_close");
        this.voiceOffBtn = findChild("m_voiceOFF");
        this.voiceOnBtn = findChild("m_voiceON");
        this.layerBtn = findChild("m_layer");
        this.privacyBtn = findChild("m_privacy");
        this.producersBtn = findChild("m_producers");
        languageBtn1 = findChild("m_languageBtn1");
        languageBtn2 = findChild("m_languageBtn2");
        languageList = findChild("m_languageList");
        defaultLanguageLabel = findChild("m_defaultLanguage");

        String versionName = ((PlaneGame) stage).sdk.getVersionName();
        Label version = findChild("m_version");
        // Prefixes the SDK version, so "1.4" is shown as "v1.4".
        version.setText("v" + versionName);

        Button testBtn = findChild("m_testBtn");
        testBtn.addClickListener(e -> stage.getCurrentComponent().showDialog(DebugMenuPopup.class));
        // With no "testmode" entry the default false applies, so the test button stays hidden.
        if (((PlaneGame) stage).sdk.getBoolConfig("testmode", false)) {
            testBtn.setVisible(true);
        } else {
            testBtn.setVisible(false);
        }

        // buildLanguageList must come first, because it fills languageItems, which the detect and
        // bind steps then iterate.
        buildLanguageList();
        initVoice();
    }

    /**
     * The loop does not break, but the codes are distinct, so at most one entry matches. If the
     * saved code is "it", none match, currentLanguageName stays null and English is selected.
     */
    void detectLanguage() {
        currentLanguageCode = player.gameData.languageCode;
        for (int i = 0; i < languageCodes.length; i++) {
            String languageName = languageNames[i];
            String languageCode = languageCodes[i];
            if (languageCode.equals(currentLanguageCode)) {
                currentLanguageName = languageName;
            }
        }
        if (currentLanguageName == null) {
            currentLanguageName = languageNames[0]; // 默认英文
        }
        selectLanguage(currentLanguageName);
        DebugLog.log("m_langName", currentLanguageName);
    }

    /**
     * Matches by display name, not code. Only the matching item is set to "down", every other item
     * to "up", and the label shows the given name.
     */
    void selectLanguage(String languageName) {
        for (LanguageItem item : languageItems) {
            if (item == null) {
                continue;
            }
            if (item.languageName.equals(languageName)) {
                setButtonState(item.button, true);
            } else {
                setButtonState(item.button, false);
            }
        }
        defaultLanguageLabel.setText(languageName);

    }

    /**
     * Rebuilds languageItems from scratch, with one button per array index, then grows the list
     * view to fit.
     */
    void buildLanguageList() {
        languageItems = new Array<>();

        float height = languageList.getHeight();
        for (int i = 0; i < languageNames.length; i++) {
            String languageName = languageNames[i];
            String languageCode = languageCodes[i];
            Button languageBtn = createLanguageButton(languageName, languageCode);
            languageList.addItem((Widget) languageBtn);
            languageItems.add(new LanguageItem(languageBtn, languageName, languageCode));
            // The first button is assumed to fit the list's existing height, and each later one
            // adds its height plus a 10 gap. With seven 60-high buttons and a starting height of
            // 80, the result is 80 + 6 × 70 = 500.
            if (i != 0) {
                height += (languageBtn.getHeight() + 10);
            }
        }
        languageList.setHeight(height);
        languageList.relayout();
        // Selection runs after relayout and before the listeners are attached, so the saved
        // language is marked without triggering a click.
        detectLanguage();
        bindLanguageButtons();
    }

    void bindLanguageButtons() {
        for (LanguageItem item : languageItems) {
            if (item == null || item.button == null) {
                continue;
            }
            Button button = item.button;
            String languageName = item.languageName;
            String languageCode = item.languageCode;
            // The name check passes only while the name set in createLanguageButton is unchanged.
            // On a match the handler updates both current fields, re-marks the buttons, sets the
            // dialog's "language" value to "hide", logs the choice and saves the code on the
            // player.
            button.addClickListener(e -> {
                if (button.getName().equals(languageCode)) {
                    currentLanguageName = languageName;
                    currentLanguageCode = languageCode;
                    selectLanguage(currentLanguageName);
                    layoutData.setValue("language", "hide");
                    DebugLog.log("language", currentLanguageName, languageCode);
                    player.setLanguage(languageCode);
                }

            });
        }
        // Reapplies the marks for the current selection without changing it.
        languageBtn1.addClickListener((e) -> {
            for (LanguageItem item : languageItems) {
                if (item == null) {
                    continue;
                }
                if (item.languageName.equals(currentLanguageName)) {
                    setButtonState(item.button, true);
                } else {
                    setButtonState(item.button, false);
                }
            }
        });
        languageBtn2.addClickListener((e) -> {

        });
    }

    /**
     * Does nothing until the dialog's layoutData and its controllers exist.
     */
    public void setButtonState(Button button, boolean isSelected) {
        if (button != null && layoutData != null && layoutData.controllers != null) {
            if (isSelected) {
                button.layoutData.setValue("button", "down");
            } else {
                button.layoutData.setValue("button", "up");
            }
        }
    }

    @Override
    protected void buildContent() {
        // The close button and the layer both just hide the dialog.
        closeBtn.addClickListener(e -> {
            hide();
        });

        layerBtn.addClickListener((e) -> {
            hide();
        });
        // Each voice handler changes the sound setting and then refreshVoiceButtons rereads it.
        // The shown state therefore follows musicSettings rather than the property just set.
        voiceOffBtn.addClickListener((e) -> {
            // The button shown in the off state turns music on, and the on button turns it off.
            this.layoutData.setValue("Voice", "ON");
            player.musicSettings.setMusicOpen(true);
            refreshVoiceButtons();
        });
        voiceOnBtn.addClickListener((e) -> {
            this.layoutData.setValue("Voice", "OFF");
            player.musicSettings.setMusicOpen(false);
            refreshVoiceButtons();
        });

        privacyBtn.addClickListener((e) -> {
            ((PlaneGame) stage).sdk.openWebsite();
        });

        // The producer list opens through the stage's current component rather than from this
        // popup.
        producersBtn.addClickListener((e) -> stage.getCurrentComponent().showDialog(ProducerListDialog.class));
    }

    void initVoice() {
        refreshVoiceButtons();
    }

    /**
     * Derives the "Voice" value from musicSettings alone, so initVoice and both voice handlers
     * show whatever the settings hold.
     */
    void refreshVoiceButtons() {
        boolean musicOpen = player.musicSettings.getMusicOpen();
        DebugLog.log("isMusice", musicOpen);
        if (musicOpen) {
            this.layoutData.setValue("Voice", "ON");
        } else {
            this.layoutData.setValue("Voice", "OFF");
        }
    }


    Button createLanguageButton(String languageName, String languageCode) {
        String s = "space_main/通用组件/SetBtn";
        // The widget's name is set to the code, which ties each button to its click check. Its
        // title shows the display name at size 18.
        Button uiElement = (Button) stage.packages.createWidget(s);
        uiElement.title.setFontSize(18.0f);
        uiElement.applyText("" + languageName);
        uiElement.setName(languageCode);
        return uiElement;
    }

    /**
     * Pairs each button with its name and code, so selection can match by name while saving uses
     * the code.
     */
    class LanguageItem {
        Button button;
        String languageName;
        String languageCode;

        LanguageItem(Button button, String languageName, String languageCode) {
            this.button = button;
            this.languageName = languageName;
            this.languageCode = languageCode;
        }
    }
}
