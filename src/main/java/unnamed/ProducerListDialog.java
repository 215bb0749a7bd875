/*
 * Popup listing credit names. The constructor loads the template and takes the player and metadata
 * from the stage. onLayout finds the close button and list view and fills the list from the
 * constant metadata's producer names, one label widget per name. buildContent makes the close
 * button hide the popup.
 */
package unnamed;

import com.ui.Button;
import com.ui.DebugLog;
import com.ui.PopupBase;
import com.ui.ScrollableListView;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;

public class ProducerListDialog extends PopupBase {

    private Button closeButton;
    private ScrollableListView nameListView;
    private JsonMeta meta;
    private Player player;
    private String[] producerNames;

    public ProducerListDialog() {
        loadTemplate("space_main/界面/制作人员名单");
        // Assumes the stage is a PlaneGame, so the cast fails on any other stage.
        PlaneGame game = (PlaneGame) stage;
        player = game.player;
        meta = (JsonMeta) game.jsonMeta;
        enableStateUpdate();
    }


    @Override
    protected void onLayout() {
        // 初始化UI元素
        closeButton = findChild("closeBtn");
        nameListView = findChild("m_nameList");
        // 加载制作名单元素列表
        producerNames = meta.constantMeta.producerList.producerList;
        // The list is filled here because the list view is only looked up in this method.
        populateList();
    }

    void populateList() {
        // A missing name array is logged and leaves the list empty, while an empty array adds no
        // items silently.
        if (producerNames == null) {
            DebugLog.log("常量表>m_producerList>为空");
            return;
        }
        // 添加制作人员名字列表
        for (int i = 0; i < producerNames.length; i++) {
            String name = producerNames[i];
            // A fresh label widget is created for each name, so calling this twice would add
            // duplicate entries.
            Button nameItem = (Button) stage.packages.createWidget("space_main/通用组件/标签文本");
            nameItem.applyText(name);
            nameListView.addItem(nameItem);
            if (DebugLog.enabled) {
                DebugLog.log("initProducerList>name", name);
            }
        }
    }

    /**
     * Depends on closeButton, which is assigned in onLayout.
     */
    @Override
    protected void buildContent() {
        closeButton.addClickListener((self) -> {
            hide();
        });
    }

}
