/*
 * Shows one of four screens (content, loading, error or empty) inside a two-slot ViewSwitcher.
 * Once the factory is set, makeView builds two match_parent FrameLayout frames and puts the
 * content view into the first. After that, showView fills the hidden frame with the chosen view
 * and flips to it, so the two frames take turns. currentViewType records which view is meant to be
 * on screen, and showView compares against it to skip repeat requests. The loading, error and
 * empty views are inflated lazily from default layouts when no custom one was set.
 */
package com.mirora.dmh.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

import com.mirora.dmh.R
import com.mirora.dmh.utils.setImageFromNet
import com.mirora.dmh.utils.setImageFromR
import com.mirora.dmh.utils.textFrom

/**
 * 描述：ViewSwitcher
 * 用法：
 *      <!--content view-->
 *      <com.mirora.dmh.view.StatusView
 *          android:layout_width="match_parent"
 *          android:layout_height="match_parent"
 *      >
 *          <include layout="@layout/content"/>
 *      </com.mirora.dmh.view.StatusView>
 *      <!--activity/fragment中-->
 *      mSwitcher.showView(StatusView.ViewType.ContentView)
 */

class StatusView : ViewSwitcher, ViewSwitcher.ViewFactory {

    /**
     * Starts as EmptyView. makeView switches it to ContentView while it builds the frames.
     */
    var currentViewType: ViewType = ViewType.EmptyView

    /**
     * The getter never returns null: an unset view is replaced by a fresh default (an empty view
     * for the content, the inflated default layout for the others). Setting null makes the next
     * read create a new default.
     */
    var contentView: View? = null
        get() {
            if (field == null) {
                field = View(context)
            }
            return field
        }

    var loadingView: View? = null
        get() {
            if (field == null) {
                // Each read of the default getter inflates a fresh layout, so it is cached here.
                // Because of this, later reads and the setDefault helpers act on the view that is
                // actually shown.
                field = defaultLoadingView
            }
            return field
        }

    var errorView: View? = null
        get() {
            if (field == null) {
                field = defaultErrorView
            }
            return field
        }

    var emptyView: View? = null
        get() {
            if (field == null) {
                field = defaultEmptyView
            }
            return field
        }

    /**
     * Shared match_parent params for whichever status view is placed into a frame.
     */
    private val childViewLp: FrameLayout.LayoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

    /**
     * Guards setFactory, since a ViewSwitcher accepts at most two children and each setFactory
     * call adds two frames.
     */
    private var isSetFactory: Boolean = false

    //是否设置切换动画
    var isNeedSwitcherAnim = true
    var inAnimationRes: Int = android.R.anim.slide_in_left
    var outAnimationRes: Int = android.R.anim.slide_out_right

    enum class ViewType {
        LoadingView,
        ErrorView,
        EmptyView,
        ContentView;
    }


    constructor(context: Context?) : super(context) {}

    /**
     * Reads the animation settings and optional layout references from XML. A value of -1 marks a
     * missing reference, which leaves that view to its lazy default.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (context != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.money_StatusView)
            isNeedSwitcherAnim = array.getBoolean(R.styleable.money_StatusView_money_needSwitcherAnimation, true)
            inAnimationRes = array.getResourceId(
                R.styleable.money_StatusView_money_inAnimationRes,
                android.R.anim.slide_in_left
            )
            outAnimationRes = array.getResourceId(
                R.styleable.money_StatusView_money_outAnimationRes,
                android.R.anim.slide_out_right
            )
            val contentResId = array.getResourceId(R.styleable.money_StatusView_money_contentViewLayout, -1)
            if (contentResId != -1) {
                // Inflated without a parent, so it has no layout params until a frame adds it with
                // childViewLp. A child placed inside the tag in XML replaces this view, because
                // onFinishInflate runs after the constructor.
                this.contentView = LayoutInflater.from(context).inflate(contentResId, null, false)
            }
            val loadingResId = array.getResourceId(R.styleable.money_StatusView_money_loadingViewLayout, -1)
            if (loadingResId != -1) {
                this.loadingView = LayoutInflater.from(context).inflate(loadingResId, null, false)
            }
            val errorResId = array.getResourceId(R.styleable.money_StatusView_money_errorViewLayout, -1)
            if (errorResId != -1) {
                this.errorView = LayoutInflater.from(context).inflate(errorResId, null, false)
            }
            val emptyResId = array.getResourceId(R.styleable.money_StatusView_money_emptyViewLayout, -1)
            if (emptyResId != -1) {
                this.emptyView = LayoutInflater.from(context).inflate(emptyResId, null, false)
            }
            array.recycle()
        }
    }

    //只设置一次ViewFactory
    private fun initFactory() {
        if (!isSetFactory) {
            this.isSetFactory = true
            setFactory(this)
        }
    }

    /**
     * setFactory calls this once per frame. The first call adds the content view, which then has a
     * parent, so the second frame stays empty until showView fills it.
     */
    override fun makeView(): View {
        val layout = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }
        if (contentView?.parent == null) { //contentView第一次添加到Switcher中
            layout.addView(contentView, childViewLp)
            currentViewType = ViewType.ContentView
        }
        return layout
    }

    //<StatusView>中包含view的时候：布局中,inflate的时的自动调用方法
    override fun onFinishInflate() {
        super.onFinishInflate()
        when (childCount) {
            0 -> {
                initFactory()
            }
            1 -> {
                contentView = getChildAt(0)
                // Detaching the child frees both switcher slots for the frames. It also leaves
                // contentView without a parent, which the check in makeView needs.
                removeAllViews()
                initFactory()
            }
            else -> {
                throw IllegalArgumentException("最多只能有1个子view")
            }
        }
    }


    //替换为新的contentView
    fun setContentView(resId: Int) {
        // Only the first call sets up the frames. After that, the new view is placed by
        // showView(ContentView), or at once when the content is the view shown.
        this.contentView = LayoutInflater.from(context).inflate(resId, null, false)
        // Views built in code with the one-argument constructor get their frames here, since
        // onFinishInflate only runs for inflated views.
        initFactory()
        // Right after the first setup, makeView has already set ContentView, so the new view is
        // removed and re-added in frame 0.
        if (currentViewType == ViewType.ContentView) {
            (currentView as FrameLayout).run {
                removeAllViews()
                addView(contentView, childViewLp)
            }
        }
    }

    //替换为新的loadingView
    fun setLoadingView(resId: Int) {
        this.loadingView = LayoutInflater.from(context).inflate(resId, null, false)
    }

    //替换为新的errorView
    fun setErrorView(resId: Int) {
        this.errorView = LayoutInflater.from(context).inflate(resId, null, false)
    }

    //替换为新的emptyView
    fun setEmptyView(resId: Int) {
        this.emptyView = LayoutInflater.from(context).inflate(resId, null, false)
    }

    //自带的loading
    private val defaultLoadingView: View
        get() {
            val loadingView = LayoutInflater.from(context).inflate(R.layout.money_default_loading_view, null, false)
            return loadingView
        }

    //自带的erroView
    private val defaultErrorView: View
        get() {
            val errorView = LayoutInflater.from(context).inflate(R.layout.money_default_error_view, null, false)
            return errorView
        }


    /**
     * These helpers look up ids inside the current errorView and create the default first if none
     * is set. Because of that getter, the !! always passes.
     */
    fun setDefaultErrorImageView(res: Int?) {
        errorView!!.findViewById<ImageView>(R.id.iv_error_content).setImageFromR(res)
    }

    fun setDefaultErrorImageView(url: String?) {
        errorView!!.findViewById<ImageView>(R.id.iv_error_content).setImageFromNet(url)
    }

    fun setDefaultErrorText(content: CharSequence?) {
        errorView!!.findViewById<TextView>(R.id.tv_error_content).textFrom(content)
    }

    fun getDefaultErrorTryView(content: CharSequence?) {
        errorView!!.findViewById<TextView>(R.id.tv_error_try_again).textFrom(content)
    }

    fun setDefaultErrorTryAgainClickCallBack(tryAgainCallback: () -> Unit) {
        errorView!!.findViewById<TextView>(R.id.tv_error_try_again).setOnClickListener {
            tryAgainCallback()
        }
    }

    //自带的emptyView
    val defaultEmptyView: View
        get() {
            val errorView = LayoutInflater.from(context).inflate(R.layout.money_default_empty_view, null, false)
            return errorView
        }

    fun setDefaultEmptyImageView(res: Int?) {
        emptyView!!.findViewById<ImageView>(R.id.iv_empty_content).setImageFromR(res)
    }

    fun setDefaultEmptyImageView(url: String?) {
        emptyView!!.findViewById<ImageView>(R.id.iv_empty_content).setImageFromNet(url)

    }

    fun setDefaultEmptyText(content: CharSequence?) {
        emptyView!!.findViewById<TextView>(R.id.tv_empty_content).textFrom(content)
    }

    //显示不同的view
    fun showView(viewType: ViewType) {
        // Returns early so the shown view is not re-added or animated again. The frames from
        // initFactory must exist, or getChildAt below finds none.
        if (viewType == currentViewType) {
            return
        }
        currentViewType = viewType
        val view = when (viewType) {
            ViewType.LoadingView -> this.loadingView
            ViewType.ErrorView -> this.errorView
            ViewType.EmptyView -> this.emptyView
            ViewType.ContentView -> contentView
        }

        // The frame not shown, found through displayedChild.
        val nextFrame = getChildAt(if (displayedChild == 0) 1 else 0) as FrameLayout
        // Example: with displayedChild 0, frame 1 is cleared and filled, and showNext then makes
        // displayedChild 1.
        nextFrame.removeAllViews()
        nextFrame.addView(view, childViewLp)
        if (isNeedSwitcherAnim) {
            // The animations are reloaded from the resource ids on every switch, so changing the
            // ids takes effect on the next call.
            setInAnimation(context, inAnimationRes)
            setOutAnimation(context, outAnimationRes)
        }
        showNext()

    }


}
