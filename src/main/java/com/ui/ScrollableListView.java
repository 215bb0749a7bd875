/*
 * A scrollable list widget that keeps all of its items inside one inner content widget, arranges
 * them according to the configured layout type, and moves that content in response to touch drags,
 * desktop mouse-wheel steps and page snaps. applyTemplate reads a ListConfig, builds items from
 * their urls and calls relayout; relayout positions the children, then updateContentSize measures
 * the scrollable extent and updateItemVisibility hides items outside the view. The input callbacks
 * record pointer and content positions in two AxisState records and set scrollPending, and act
 * later runs updateScrollPos each frame to turn them into rounded offsets with inertia and bounce
 * before moving the content. In paging mode a release starts pageTween to settle on a whole page.
 * draw clips the children to a cached scissor rectangle, which is rebuilt only after validate sees
 * a new transform revision.
 */
package com.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.fui.tween.EaseType;
import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;

public class ScrollableListView extends Widget implements UiRoot.ScrollHandler, TouchListener {
    /**
     * Maximum number of items per column in FlowVertical and of lines per page in Pagination; zero
     * means no limit.
     */
    private short lineLimit;
    private ScrollConfig scrollConfig;
    /**
     * Maximum number of items per row in FlowHorizontal and Pagination; zero means no limit.
     */
    private short columnLimit;
    /**
     * Set when a drag or wheel step starts, and cleared when act finds the scroll finished or
     * stopScroll runs.
     */
    private boolean touchActive;
    ListLayoutType layoutType = ListLayoutType.SingleColumn;
    /**
     * In the SingleRow layout, every item is given the list's own height before it is placed.
     */
    private boolean autoResize;
    private AlignType align;
    private VertAlignType vertAlign;

    private OverflowType overflow;

    /**
     * Measured by updateContentSize and never smaller than the view; updateScrollPos uses it to
     * find how far the content may scroll.
     */
    float contentWidth;
    float contentHeight;

    /**
     * Insets that the layouts start from and that updateContentSize adds to the measured extent;
     * applyTemplate overwrites them only when the config has paddingSet.
     */
    int paddingTop = 0;
    int paddingBottom = 0;
    int paddingLeft = 0;
    int paddingRight = 0;
    int columnGap = 0;
    int rowGap = 0;

    private boolean enabled = true;

    /**
     * Items are children of this inner widget. Scrolling moves only this widget, so item positions
     * stay fixed in content coordinates.
     */
    private Widget content;

    /**
     * Screen-space scissor rectangle, cached between frames and recomputed in draw only while
     * viewRectDirty is set.
     */
    Rectangle viewRect = new Rectangle(0, 0, 0, 0);
    private boolean viewRectDirty = true;

    /**
     * The content widget exists from construction, so addItem and applyTemplate can add children
     * to it at once.
     */
    public ScrollableListView(){
        this.content = new Widget();
        addChild(content);
    }

    @Override
    public boolean onScroll(int amount){
        if(!enabled) return false;
        Vector2 vector = new Vector2(Gdx.input.getX(),Gdx.input.getY());
        UiRoot.instance.viewport.unproject(vector);
        if(hitTest(vector.x,vector.y)) {
            horizontalAxis.baseOffset = content.transform.x;
            verticalAxis.baseOffset = content.transform.y;
            horizontalAxis.pos = content.transform.x + amount * 10;
            verticalAxis.pos = content.transform.y + amount * 10;
            touchActive = true;
            scrollPending = true;
            dragging = true;
            enableStateUpdate();
            return true;
        }
        return false;
    }

    @Override
    protected void onAdded() {
        addTouchListener(this,true);
        InputState.scrolling=true;
        if(Gdx.app.getType()==Application.ApplicationType.Desktop){
            UiRoot.instance.addScrollHandler(this);
        }
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        if(Gdx.app.getType()==Application.ApplicationType.Desktop){
            UiRoot.instance.removeScrollHandler(this);
        }
    }

    @Override
    void applyTemplate(ActorSetup data) {
        super.applyTemplate(data);
        if(data.data!=null) {
            ListConfig cfg = (ListConfig) data.data;
            if(cfg.paddingSet){
                paddingTop = cfg.paddingTop;
                paddingLeft = cfg.paddingLeft;
                paddingBottom = cfg.paddingBottom;
                paddingRight = cfg.paddingRight;
            }
            this.layoutType = cfg.layoutType;
            this.columnGap = cfg.columnGap;
            this.rowGap = cfg.rowGap;
            this.overflow = cfg.overflow;
            this.vertAlign=cfg.vertAlign;
            this.align = cfg.align;
            this.autoResize=cfg.autoResize;
            this.lineLimit=cfg.lineLimit;
            this.columnLimit = cfg.columnLimit;

            // Only Scroll overflow builds a ScrollConfig and makes the list touchable. Without a
            // ScrollConfig, act moves nothing even while scrollPending is set.
            if(this.overflow==OverflowType.Scroll){
                this.scrollConfig = new ScrollConfig();
                scrollConfig.direction=cfg.scroll.direction;
                scrollConfig.thumbSize=cfg.scroll.thumbSize;
                scrollConfig.thumbOffset=cfg.scroll.thumbOffset;
                scrollConfig.trackSize=cfg.scroll.trackSize;
                scrollConfig.barMargin=cfg.scroll.barMargin;
                scrollConfig.autoHide=cfg.scroll.autoHide;

                setTouchable(true);
                this.paging=cfg.scroll.paging;
                // With autoHide set, a Scroll list neither clips nor hides off-view items. Among
                // the other overflow types, only Hidden clips.
                clipContent = !scrollConfig.autoHide;
            }else{
                clipContent = this.overflow==OverflowType.Hidden;
                setTouchable(false);
            }

            if(cfg.items!=null){
                for(int i=0;i<cfg.items.length;i++){
                    ListConfig.ItemData item = cfg.items[i];
                    // Items without a url are skipped. Icon and title are applied before the
                    // widget joins the content.
                    if(item.url!=null){
                        Widget w = UiRoot.instance.packages.createWidget(item.url);
                        if(item.icon!=null) w.applyIcon(item.icon);
                        if(item.title!=null){
                            w.applyText(item.title);
                        }
                        content.addChild(w);
                    }
                }
                // A single relayout runs after all items are added, instead of one per item as in
                // addItem.
                relayout();
            }
        }
    }

    /**
     * Runs a full relayout on every call, so adding n items one at a time lays out the list n
     * times.
     */
    public Widget addItem(Widget child){
        content.addChild(child);
        relayout();
        return child;
    }

    public void relayout(){
        // Items are laid out left to right. Each next x is DebugLog.extentX of the previous item
        // plus columnGap; for example, if the first item's extentX is 60 and columnGap is 4, the
        // second item is placed at x 64.
        if(layoutType == ListLayoutType.SingleRow){
            float currentPos = paddingLeft;
            for(int i=0;i<content.children.size;i++){
                Widget w = content.children.items[i];
                if(autoResize)  w.setHeight(transform.height);
                float vo = 0;
                if(vertAlign==VertAlignType.Middle){
                    vo = DebugLog.centerOffsetY(w,transform.height * 0.5f);
                }else if(vertAlign==VertAlignType.Bottom){
                    vo = DebugLog.bottomOffset(w,transform.height);
                }
                // Top alignment leaves vo at 0, so items then sit at paddingTop. No alignment can
                // place an item above the padding.
                if(vo < paddingTop) vo = paddingTop;
                DebugLog.place(w,currentPos,vo);
                currentPos = DebugLog.extentX(w) + columnGap;
            }
        }else if(layoutType == ListLayoutType.SingleColumn){
            // Items are stacked top to bottom, each at DebugLog.extentY of the previous item plus
            // rowGap, with the horizontal offset clamped to at least paddingLeft.
            float currentPos = paddingTop;
            for(int i=0;i<content.children.size;i++){
                Widget w = content.children.items[i];
                float ho = 0;
                if(align==AlignType.Center){
                    ho = DebugLog.centerOffsetX(w,transform.width * 0.5f);
                }else if(align==AlignType.Right){
                    ho = DebugLog.rightOffset(w,transform.width);
                }
                if(ho<paddingLeft) ho = paddingLeft;
                DebugLog.place(w,ho,currentPos);
                currentPos = DebugLog.extentY(w) + rowGap;
            }
        }else if(layoutType == ListLayoutType.FlowHorizontal){
            float currentX = paddingLeft;
            float currentY = paddingTop;
            float xAdjust = content.transform.x;
            int counter = 1;
            float maxRowHeight = 0,maxWidth=0;
            Array<Array<Widget>> allItems = new Array<>();
            allItems.add(new Array<>());
            for(int i=0;i<content.children.size;i++){
                Widget w = content.children.items[i];

                // The next item, or null for the last one, so the last item can never trigger a
                // width break.
                Widget n = i!=content.children.size-1 ? content.children.items[i+1] : null;

                DebugLog.place(w,currentX,currentY);

                float h = DebugLog.extentY(w);
                float x = DebugLog.extentX(w);
                if(h>maxRowHeight) maxRowHeight = h;
                if(x>maxWidth) maxWidth = x;

                // A row ends at columnLimit items (with a limit of 3, counter reaches 3 on the
                // third item) or when DebugLog.endXAt reports that the next item would pass the
                // list width.
                boolean shouldBreak = (counter >= columnLimit && columnLimit!=0) || (n!=null && DebugLog.endXAt(n,x+columnGap + xAdjust) > transform.width);
                if(shouldBreak){
                    // maxRowHeight is never reset, so each new row starts below the largest
                    // extentY seen so far, plus rowGap.
                    currentY = maxRowHeight+rowGap;
                    currentX = paddingLeft;
                    // The item that causes the break still belongs to the row it ends; a new empty
                    // row then receives the items that follow.
                    allItems.peek().add(w);
                    allItems.add(new Array<>());
                    counter = 1;
                    continue;
                }

                allItems.peek().add(w);
                counter++;
                currentX = x + columnGap;
            }

            // Left alignment needs no pass. Otherwise, each row's width is the sum of its item
            // widths plus the gaps between them. For a view 300 wide holding two 100-wide items
            // with gap 10, rowWidth is 210, so Center shifts the row by 45 and Right by 90.
            if(align!=AlignType.Left){
                for(int i=0;i<allItems.size;i++){
                    Array<Widget> rowItems = allItems.get(i);
                    float rowWidth=0;
                    float rowHeight=0;
                    for(int j=0;j<rowItems.size;j++){
                        rowWidth+=rowItems.get(j).getWidth();
                        rowHeight+=rowItems.get(j).getHeight();
                        if(j!=rowItems.size-1) rowWidth+=columnGap;
                    }
                    if(i!=allItems.size-1) rowHeight+=rowGap;


                    // Rows as wide as the view, or wider, are left where they are.
                    if(transform.width > rowWidth){
                        float shift = 0;
                        switch (align) {
                            case Center:
                                shift = (transform.width - rowWidth) / 2;
                                break;
                            case Right:
                                shift = transform.width - rowWidth;
                                break;
                        }
                        for(int j=0;j<rowItems.size;j++){
                            rowItems.get(j).translate(shift,0);
                        }
                    }
                }
            }
        }else if(layoutType == ListLayoutType.FlowVertical){
            float currentX = paddingLeft;
            float currentY = paddingTop;
            float yAdjust = content.transform.y;
            int counter = 1;
            float maxRowHeight = 0,maxWidth=0;
            for(int i=0;i<content.children.size;i++){
                Widget w = content.children.items[i];

                Widget n = i!=content.children.size-1 ? content.children.items[i+1] : null;

                DebugLog.place(w,currentX,currentY);

                float h = DebugLog.extentY(w);
                float x = DebugLog.extentX(w);
                if(h>maxRowHeight) maxRowHeight = h;
                if(x>maxWidth) maxWidth = x;

                boolean shouldBreak = (counter >= lineLimit && lineLimit!=0) || (n!=null && DebugLog.endYAt(n,h+rowGap + yAdjust) > transform.height);
                if(shouldBreak){
                    currentX = maxWidth+columnGap;
                    currentY = paddingTop;
                    counter = 1;
                    continue;
                }
                counter++;
                currentY = h + rowGap;
            }
        }else if(layoutType == ListLayoutType.Pagination){
            float currentX = paddingLeft;
            float currentY = paddingTop;
            float xAdjust = content.transform.x;
            float yAdjust = content.transform.y;
            int counter = 1;
            int lineCounter = 1;
            int pageCounter = 1;
            float maxRowHeight = 0,maxWidth=0;

            for(int i=0;i<content.children.size;i++){
                Widget w = content.children.items[i];

                Widget n = i!=content.children.size-1 ? content.children.items[i+1] : null;

                DebugLog.place(w,currentX,currentY);

                float h = DebugLog.extentY(w);
                float x = DebugLog.extentX(w);
                if(h>maxRowHeight) maxRowHeight = h;
                if(x>maxWidth) maxWidth = x;

                boolean shouldBreak = (counter >= columnLimit && columnLimit!=0) || (n!=null && DebugLog.endXAt(n,x+columnGap + xAdjust) > transform.width * pageCounter);

                if(shouldBreak){
                    currentY = rowGap;
                    // The next row on the same page starts at paddingLeft plus the page's left
                    // edge; on page 2 of a 320-wide list with paddingLeft 10, that is x 330.
                    currentX = paddingLeft + (pageCounter-1)*transform.width;

                    // After a row ends, the page also ends when lineLimit rows are reached or the
                    // next item would pass the list height.
                    boolean shouldBreakPage = (lineCounter >= lineLimit && lineLimit!=0) || (n!=null && DebugLog.endYAt(n,h+rowGap + yAdjust) > transform.height);
                    if(shouldBreakPage){
                        currentY = paddingTop;
                        // A new page starts at the next page's left edge without paddingLeft;
                        // after page 1 of a 320-wide list, that is x 320.
                        currentX = pageCounter * transform.width;
                        pageCounter++;
                        counter = 1;
                        lineCounter = 1;
                    }else{
                        lineCounter++;
                        currentY = h + rowGap;
                        counter = 1;
                    }
                    continue;
                }
                counter++;
                currentX = x + columnGap;
            }
            // pageCount is set only by this layout. It drives the paging content width and the
            // page clamp in onTouchEnd.
            pageCount = pageCounter;
        }

        updateContentSize();
        updateItemVisibility();
    }

    private int pageCount=0;
    /**
     * Measures the bounding box of all items through the DebugLog helpers and adds the padding,
     * then raises the result to at least the view size. An empty list leaves the previous sizes as
     * they were.
     */
    private void updateContentSize(){
        if(content.children.size>0){
            // Sentinel bounds, so that the first item always replaces them.
            float maxRight=-1000000000,minLeft=1000000000,maxBottom=-1000000000,minTop = 1000000000;
            for(int i=0;i<content.children.size;i++){
                Widget w = content.children.items[i];

                float left = DebugLog.startX(w);
                float right = DebugLog.extentX(w);
                float top = DebugLog.startY(w);
                float bottom = DebugLog.extentY(w);
                if(minLeft>left) minLeft= left;
                if(minTop>top) minTop= top;

                if(maxRight<right) maxRight = right;
                if(maxBottom<bottom) maxBottom = bottom;
            }

            contentWidth = maxRight - minLeft + paddingLeft + paddingRight;
            contentHeight = maxBottom - minTop + paddingTop + paddingBottom;

            if(contentHeight<transform.height) contentHeight=transform.height;
            if(contentWidth<transform.width) contentWidth=transform.width;

            // In paging mode the width is exactly pageCount pages; for example, 3 pages of a
            // 320-wide view give 960.
            if(paging) contentWidth = pageCount*transform.width;
        }
    }

    /**
     * Hides each item that lies wholly outside the view rectangle from 0 to width and 0 to height,
     * taking the content offset into account. Partly visible items stay visible and are cut by the
     * scissor instead.
     */
    private void updateItemVisibility(){
        if(!clipContent) return;

        float maxX = transform.width;
        float maxY = transform.height;

        for(int i=0;i<content.children.size;i++){
            Widget item = content.children.items[i];
            float itemX = item.getX() + content.getX();
            float itemRight = item.getWidth()+itemX;

            float itemY = item.getY() + content.getY();
            float itemBottom = item.getHeight()+itemY;

            // Example: with content x at -50 and an item at x 20 that is 40 wide, the item spans
            // -30 to 10 and stays visible; if it were 20 wide it would end at -10 and be hidden.
            boolean overflow = itemX>maxX || itemY > maxY || itemRight < 0 || itemBottom < 0;

            if(overflow){
                item.setVisible(false);
            }else{
                item.setVisible(true);
            }
        }
    }

    @Override
    protected void validate(){
        needsValidate = false;
        // the clip rectangle has to be recomputed whenever the transform changed
        if(lastTransformVersion != transform.revision){
            lastTransformVersion = transform.revision;
            viewRectDirty = true;
        }
    }

    @Override
    public void onDraw(DrawContext ctx){

    }
    @Override
    public void draw(DrawContext ctx){
        onDraw(ctx);
        if(viewRectDirty){
            viewRectDirty=false;
            if(clipContent){
                Vector2 vec = transform.matrix.transformPointInto(transform.width,transform.height,new Vector2());
                float rw = vec.x - transform.matrix.tx;
                float rh = vec.y - transform.matrix.ty;
                rw-=paddingRight;
                rh-=paddingBottom;
                DebugLog.computeViewRect(transform.matrix.tx, transform.matrix.ty, rw, rh, ctx.projection, viewRect);
            }
        }
        boolean clipOK=false;
        if(clipContent) {
            // Flushing first keeps draws already batched from being clipped by this scissor.
            ctx.flush();
            clipOK = ScissorStack.pushScissors(viewRect);
            // A rejected scissor rectangle stops drawing with an exception that reports the
            // current position and size.
            if(!clipOK) throw new FuiException("m_viewRect invalid clip:x="+transform.matrix.tx+"y="+transform.matrix.ty+"width="+transform.width+"height="+transform.height);
        }

        Widget[] widgets = children.items;
        int len = children.size;
        for (int i = 0; i < len; i++) {
            // Hidden children are skipped, and these are the ones updateItemVisibility marked as
            // outside the view.
            if(widgets[i].visible) widgets[i].draw(ctx);
        }

        // Flushes again so the clipped draws reach the GPU while the scissor is active, and pops
        // only what was pushed, which keeps the stack balanced.
        if(clipOK) {
            ctx.flush();
            ScissorStack.popScissors();
        }
    }

    /**
     * Per-axis scroll state. startPos and startOffset are the pointer and content positions at
     * touch start, pos is the raw desired position, and velocity is the movement per frame. target
     * is the eased or rubber-banded position, and offset is target rounded, which act applies to
     * the content.
     */
    static class AxisState {
        float startPos=0;
        float startOffset=0;
        float pos=0;
        float baseOffset=0;
        float velocity=0;
        float target=0;
        float offset=0;
    }

    /**
     * Copied from the config's scroll block; within this class, only direction is read, in act.
     */
    static class ScrollConfig {
        ScrollType direction;
        int thumbSize;
        int thumbOffset;
        int trackSize;
        int barMargin;
        boolean autoHide;
    }

    private AxisState horizontalAxis = new AxisState();
    private AxisState verticalAxis = new AxisState();
    private boolean touchDown=false;
    private boolean scrollPending=false;
    /**
     * settling is true while a drag is held past a bound with bounce enabled. It suppresses the
     * page snap on release and cancels a running pageTween.
     */
    private boolean dragging = false,settling;
    /**
     * Scales the inertia decay and the bounce strength in updateScrollPos.
     */
    private float scrollFriction=1;

    /**
     * act sets this to true each frame before updateScrollPos, which clears it while motion
     * remains. If it survives the frame, the scroll ends.
     */
    private boolean scrollFinished = false;
    private boolean bounceEnabled = true;
    private boolean clipContent = true;
    private boolean paging =false;

    @Override
    public void onTouchBegin(TouchPointer p) {
        // canTouch is left true, so the touch is still consumed when disabled.
        if(!enabled) return;

        if(!dragging) {
            horizontalAxis.startPos = p.x;
            verticalAxis.startPos = p.y;
            horizontalAxis.startOffset = content.transform.x;
            verticalAxis.startOffset = content.transform.y;
            touchDown = true;
            dragging = true;
            initDrag();
        }
    }

    /**
     * pos starts equal to the current content position, so the first updateScrollPos frame does
     * not jump.
     */
    private void initDrag(){
        touchActive = true;
        scrollPending = true;
        enableStateUpdate();
        horizontalAxis.baseOffset = content.transform.x;
        verticalAxis.baseOffset = content.transform.y;
        horizontalAxis.pos = content.transform.x;
        verticalAxis.pos = content.transform.y;
    }

    @Override
    public void onTouchEnd(TouchPointer p) {
        if(!enabled) return;

        touchDown = false;
        dragging = false;
        InputState.moved=false;

        if(!settling && paging){
            float dx = p.x - horizontalAxis.startPos;

            double val = -content.transform.x / transform.width;
            int dir = (int) val;
            double contrib = val - dir;
            // snap to the neighbouring page once it is more than 28% in view
            if(dx < 0){
                if(contrib > 0.28){
                    dir++;
                }
            }else{
                if(1-contrib < 0.28){
                    dir++;
                }
            }
            pageIndex = dir >= 0 ? dir : 0;

            if(pageIndex>pageCount-1) pageIndex=pageCount-1;

            // stopScroll clears scrollPending so that act takes the tween branch. It also
            // deactivates pageTween, so the tween has to be activated after this call.
            stopScroll();
            pageTween.active=1;
            pageTween.setTarget(content);
            // Target x is the left edge of the chosen page, and y is kept.
            pageTween.setValues(-pageIndex*transform.width,content.transform.y);
            pageTween.start();
            enableStateUpdate();
        }
    }

    @Override
    public void onTouchCancel(TouchPointer p) {
        this.onTouchEnd(p);
    }

    @Override
    public void onTouchMove(TouchPointer p) {
        if (!enabled) return;

        if (touchDown) {
            dragging = true;
            float dx = p.x - horizontalAxis.startPos;
            float dy = p.y - verticalAxis.startPos;
            horizontalAxis.pos = horizontalAxis.startOffset + dx;
            verticalAxis.pos = verticalAxis.startOffset + dy;
            InputState.moved = dx * dx + dy * dy > 400;
        }
    }

    /**
     * Moves one axis forward one frame: 0 is horizontal and any other value is vertical. min is
     * the most negative offset allowed; for example, a view 400 high with 1000 of content gives
     * -600, and content no larger than the view gives 0.
     */
    private void updateScrollPos(int axis, float dt) {
        float off,min;
        AxisState state;
        if(axis==0){
            state = horizontalAxis;
        }else{
            state = verticalAxis;
        }

        min = -100; //不可能的一个很小的值
        if(axis==0){
            min = Math.min(Math.round(transform.width - contentWidth), 0);
        }else if(axis==1){
            min = Math.min(Math.round(transform.height - contentHeight), 0);
        }
        // Inertia after release. pos advances by velocity, and velocity decays toward 0 by a
        // factor of ((2.5 / friction) + 5) * dt. With friction 1 at 60 fps the factor is 0.125, so
        // 12.5% of the speed is lost each frame. pos is kept within min and 0.
        if (!dragging && Math.round(state.velocity) != 0) {
            state.pos += state.velocity;
            state.velocity = ScrollableListView.lerp(state.velocity, 0F, ((2.5F / Math.max(scrollFriction, 0.01F)) + 5) * dt);
            if (state.pos > 0) {
                state.pos = 0;
            } else if (state.pos < min) {
                state.pos = min;
            }
        }

        settling=false;
        // Once released and stopped with the last offset outside min and 0, target eases back to
        // the nearer bound. With friction 1 at 60 fps it closes about one sixth of the gap each
        // frame.
        if (!dragging && Math.round(state.velocity) == 0 && (state.offset > 0 || state.offset < min)) {
            // 检查上下左右边界，加入回弹动画
            off = state.target > 0 ? 0 : min;
            state.target = ScrollableListView.lerp(state.target, off, (40 - scrollFriction * 30) * dt);
            scrollFinished = false;
        } else if (dragging || Math.round(state.velocity) != 0) {
            if (dragging) {
                // During a drag, velocity is this frame's movement (target minus baseOffset).
                // baseOffset then catches up to target on both axes, so the next frame measures
                // only one frame's delta, and the last value carries into inertia after release.
                state.velocity = state.target - state.baseOffset;
                horizontalAxis.baseOffset = horizontalAxis.target;
                verticalAxis.baseOffset = verticalAxis.target;
            }

            // Rubber band past the top or left bound: the shown overscroll grows with pos but
            // never exceeds half the view width times friction. With width 300, friction 1 and pos
            // 200, target is 150 times (1 - e^-1), about 95.
            if (state.pos > 0) {
                // 维持超界overScroll程度
                state.velocity = 0;
                if (bounceEnabled) {
                    state.target = 0.5F * this.transform.width * this.scrollFriction * (1 - (float) Math.exp(state.pos / -200.0));
                    settling = true;
                } else {
                    settling = false;
                    state.target = 0;
                }
            } else if (state.pos < min) {
                state.velocity = 0;
                if (bounceEnabled) {
                    state.target = min - 0.5F * this.transform.width * this.scrollFriction * (1 - (float) Math.exp((min - state.pos) / -200));
                    settling = true;
                } else {
                    settling = false;
                    state.target = min;
                }
            } else {
                // Within bounds, the content follows pos directly.
                state.target = state.pos;
            }
            scrollFinished = false;
        }
        // Offsets are whole pixels, which avoids blurry item positions.
        state.offset = Math.round(state.target);
    }

    /**
     * A 0.3 second QuadOut move whose target and values are set in onTouchEnd. Its active flag
     * decides whether act advances it.
     */
    private Tween pageTween = TweenFactory.moveTo(0.3f,0,0,EaseType.QuadOut);
    private int pageIndex;

    @Override
    public void act(float dt) {
        if(paging){
            if(scrollPending){
                scrollFinished = true;
                // Offsets are seeded from the content's current position, so the content stays
                // where it is if updateScrollPos changes nothing.
                horizontalAxis.offset = content.transform.x;
                verticalAxis.offset = content.transform.y;

                updateScrollPos(0,dt);

                content.setX(horizontalAxis.offset);
                updateItemVisibility();

                if(scrollFinished) {
                    scrollPending = false;
                    touchActive = false;
                }
                if(settling){
                    // A drag held past a bound takes over from any page animation still running.
                    pageTween.active=0;
                }
            }else{
                // Once the tween completes it is reset and deactivated, so later frames return
                // early.
                if(pageTween.active==0) return;
                pageTween.update(dt);
                if(pageTween.isCompleted()){
                    pageTween.reset();
                    pageTween.active=0;
                }
            }
        }else{
            if(scrollPending){
                scrollFinished = true;
                horizontalAxis.offset = content.transform.x;
                verticalAxis.offset = content.transform.y;

                // scrollConfig is only created for OverflowType.Scroll; a list with any other
                // overflow does not move, and its pending scroll ends on this frame.
                if(scrollConfig!=null) switch (scrollConfig.direction){
                    case Horizontal:
                        updateScrollPos(0,dt);
                        break;
                    case Vertical:
                        updateScrollPos(1,dt);
                        break;
                    case Both:
                        updateScrollPos(0,dt);
                        updateScrollPos(1,dt);
                        break;
                }

                // Both offsets are written even when direction scrolls one axis, and the idle axis
                // simply keeps the content's current value.
                content.setPosition(horizontalAxis.offset,verticalAxis.offset);
                updateItemVisibility();

                if(scrollFinished) {
                    scrollPending = false;
                    touchActive = false;
                }
            }
        }
        // A wheel step (onScroll) drags for one frame only: no touch release follows it.
        if(!touchDown) dragging = false;
    }

    /**
     * Halts drag and inertia processing as well as any page animation. The content stays wherever
     * it currently is.
     */
    public void stopScroll(){
        scrollPending = false;
        touchActive = false;
        settling=false;
        pageTween.active = 0;
    }

    public int getItemCount(){
        return content.children.size;
    }

    public Widget getItem(int index){
        // An index at or beyond the item count makes the libGDX Array throw.
        return content.children.get(index);
    }

    /**
     * Tweens the content over 0.2 seconds so that the item's top reaches the list's top, with x
     * unchanged. Indexes at or beyond the count are ignored. stopScroll keeps act from overwriting
     * the tween with stale offsets, and the delayed callback refreshes visibility once the move
     * ends.
     */
    public void scrollToItem(int itemIndex){
        if(itemIndex<content.children.size){
            Widget child = content.children.items[itemIndex];
            content.stopTweens();
            content.addTween(TweenFactory.moveTo(0.2f,content.getX(),-child.transform.y, EaseType.SineOut));
            content.addTween(TweenFactory.callback(()->updateItemVisibility()).setDelay(0.2f));
            updateItemVisibility();
            stopScroll();
        }
    }

    /**
     * Linear interpolation with r clamped to the range 0 to 1, so a long frame cannot overshoot b;
     * for example, lerp(10, 0, 0.25) gives 7.5.
     */
    static float lerp(float a, float b, float r) {
        if (r > 1) {
            r = 1;
        } else if (r < 0) {
            r = 0;
        }
        return a + (b - a) * r;
    }
}
