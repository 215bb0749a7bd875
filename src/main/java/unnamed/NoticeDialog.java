/*
 * A popup that keeps the text from setData, writes it into its label at layout, and hides when the
 * close button is clicked.
 */
package unnamed;

import com.ui.Button;
import com.ui.Label;
import com.ui.PopupBase;

/**
 * 公告: a notice text (data[0]; none given leaves it empty) and a button that closes it.
 */
public class NoticeDialog extends PopupBase {
    private String text = "";

    public NoticeDialog() {
        loadTemplate("space_main/界面/公告界面");
    }

    @Override
    public void setData(Object[] data) {
        // Null or empty data keeps the text already held, which starts empty.
        if (data != null && data.length > 0) {
            text = (String) data[0];
        }
    }

    @Override
    protected void onLayout() {
        ((Label) findChild("m_text")).setText(text);
    }

    @Override
    protected void buildContent() {
        ((Button) findChild("closeBtn")).addClickListener(sender -> hide());
    }
}
