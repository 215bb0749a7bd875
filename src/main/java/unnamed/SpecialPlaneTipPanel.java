/*
 * A popup that shows the icon given by setData and hides itself one second after layout. It
 * overrides the background and content setup to add nothing.
 */
package unnamed;

import com.ui.PopupBase;
import com.fui.tween.TweenFactory;

public class SpecialPlaneTipPanel extends PopupBase {
    private String iconName;

    public SpecialPlaneTipPanel(){
        this("space_main/界面/特殊战机获得提示");
    }

    /** The same tip on another template (BuffTipDialog). */
    protected SpecialPlaneTipPanel(String template){
        // The template alone decides the layout; the icon node must be named "icon".
        loadTemplate(template);
    }
    
    @Override
    public void setData(Object[] data){
        // data[0] must be a String icon name; any other type throws ClassCastException.
        iconName=(String)data[0];
    }

    @Override
    protected void addBackground() {

    }

    @Override
    protected void buildContent() {

    }

    @Override
    protected void onLayout() {
        // setData must run before layout, or the icon receives null.
        findChild(new String[]{"icon"}).applyIcon(iconName);

        // 1 秒后关闭
        addTween(TweenFactory.delayCall(1f,this::hide));
    }
}
