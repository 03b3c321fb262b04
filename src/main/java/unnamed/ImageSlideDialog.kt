/*
 * Shows a full-width dialog at the bottom of the screen, with a ViewPager2 that pages through
 * Glide-loaded images, each with its name. onCreate inflates the layout and then calls setupPager.
 * setupPager adds SpacingDecoration to the pager's inner RecyclerView and sizes the visible pages
 * to half of the width left after spacing, once after layout and again on every scroll. It then
 * installs ImageAdapter. Tapping an image dismisses the dialog and passes the image's name, not
 * its URL, to onImageSelected.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.pelvolor.takewithone.R
import com.bumptech.glide.Glide

/**
 * 图片滑动对话框
 * 功能：
 * 1. 根据ViewPager2宽度调整可见图片的显示宽度
 * 2. 通过ViewPager2+RecyclerView实现图片横向滑动
 * 3. 支持图片加载与选择回调
 *
 * Key Decisions:
 * - 使用ViewPager2作为容器，设置offscreenPageLimit=3，缓存更多页面
 * - 使用ViewPager2内部的RecyclerView，并添加SpacingDecoration实现左右间距
 * - 初始化及滚动时动态调整可见图片宽度
 *
 * @param context 上下文
 * @param imageUrls 图片URL列表
 * @param imageNames 图片名称列表
 * @param title 对话框标题
 * @param onImageSelected 图片选择回调函数
 *
 * @throws IllegalArgumentException 当URL列表和名称列表长度不一致时抛出异常
 */
class ImageSlideDialog(
    context: Context,
    val imageUrls: List<String>,
    val imageNames: List<String>,
    var title: String,
    val onImageSelected: (String) -> Unit
) : Dialog(context) {

    init {
        // onBindViewHolder reads both lists at the same position, so equal sizes keep every bound
        // index valid in imageNames.
        require(imageUrls.size == imageNames.size) { "图片资源数量与名称数量不匹配" }
    }


    /**
     * 添加SpacingDecoration类来处理RecyclerView中项目的间距
     * @param spacing 间距大小（像素）
     */
    class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, // 用于保存项目外边距的矩形
            view: View, // 要附加装饰的项目视图
            parent: RecyclerView, // 与此ItemDecoration关联的RecyclerView
            state: RecyclerView.State // 提供有关RecyclerView当前状态的额外信息
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // 获取项目位置
            val position = parent.getChildAdapterPosition(view)
            val itemCount = state.itemCount

            // 设置边距：第一个项目只设左边距，最后一个项目只设右边距，中间项目左右都设
            when (position) {
                // With a single item, position 0 matches here first, so that item gets only left
                // spacing and no right spacing.
                0 -> {
                    // 第一个项目
                    outRect.left = spacing
                }
                itemCount - 1 -> {
                    // 最后一个项目
                    outRect.right = spacing
                }
                else -> {
                    // 中间项目
                    outRect.right = spacing
                    outRect.left = spacing
                }
            }
        }
    }

    /**
     * Sets each attached view from the first to the last visible position to itemWidth, and
     * requests layout only when the width differs, so repeated scroll calls leave unchanged views
     * alone. It returns without doing anything if the layout manager is not a LinearLayoutManager.
     */
    fun resizeVisibleItems(recyclerView: RecyclerView, itemWidth: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        for (position in firstVisiblePosition..lastVisiblePosition) {
            val view = layoutManager.findViewByPosition(position)
            // A position with no attached view yields null and is skipped.
            if (view != null) {
                val params = view.layoutParams
                if (params.width != itemWidth) {
                    params.width = itemWidth
                    view.requestLayout()
                }
            }
        }
    }

    /**
     * 设置ViewPager2：添加间距、调整可见项目宽度并设置适配器
     */
    fun setupPager(pager: ViewPager2) {
        // 获取ViewPager2内部的RecyclerView以添加ItemDecoration
        val recyclerView =
            pager.getChildAt(0) as RecyclerView
        // Example: at density 3.0, 20dp gives (20 * 3.0 + 0.5).toInt() = 60 px.
        val spacing = dpToPx(20,context) // 将20dp转换为像素

        // 添加自定义的间距装饰器
        recyclerView.addItemDecoration(SpacingDecoration(spacing))

        // 初始化时动态调整可见项目的大小
        pager.post {
            // post defers this until the pager has been laid out, because its width is 0 before
            // that. With width 1080 and spacing 60: (1080 - 120) / 2 = 480 px per page.
            val itemWidth = (pager.width - 2 * spacing) / 2 // 项目宽度为 (ViewPager2宽度 - 两侧间距) 的一半
            resizeVisibleItems(recyclerView, itemWidth)
        }

        // 添加一个滚动监听器，以便在滚动时更新项目大小
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // pager.width is read on each scroll, so a changed pager width takes effect on the
                // next scroll.
                val itemWidth = (pager.width - 2 * spacing) / 2
                resizeVisibleItems(recyclerView, itemWidth)
            }
        })

        // 创建适配器
        pager.adapter = ImageAdapter(
            imageUrls,
            imageNames
        ) { selectedName ->
            dismiss()
            // Runs after dismiss() and receives the tapped image's name rather than its URL.
            onImageSelected(selectedName)
        }


        // 设置滑动效果
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // 增加页面缓存数量
        pager.offscreenPageLimit = 3

    }

    // 可以用这个方法把dp转换为px
    fun dpToPx(dp: Int, context: Context): Int {
        // Adding 0.5 before toInt rounds to the nearest pixel: 20dp at density 2.625 is 52.5 + 0.5
        // = 53.0, so 53 px instead of a truncated 52.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 移除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 点击空白区 / 返回键 可关闭
        setCanceledOnTouchOutside(true)
        setCancelable(true) // 明确设置可返回键关闭

        val dialogView = View.inflate(context, R.layout.dialog_image_slide, null)
        // Content is set before the window block because setupPager, called inside it, finds the
        // pager in this view; if window is null, the pager is never set up.
        setContentView(dialogView)

        // 设置标题
        dialogView.findViewById<TextView>(R.id.tv_dialog_title).text = title

        // 对话框布局参数
        window?.apply {
            // Width is set to the screen's pixel width, and attributes is reassigned so the window
            // applies the edited params.
            val layoutParams = attributes
            layoutParams.gravity = Gravity.BOTTOM // 底部显示
            layoutParams.width = context.resources.displayMetrics.widthPixels // 全屏宽度
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度自适应
            attributes = layoutParams
            setBackgroundDrawableResource(R.drawable.bg_dialog_top_rounded) // 顶部圆角背景

            // ViewPager2 初始化
            setupPager(dialogView.findViewById(R.id.vp_image_slide))
        }
    }

    // 图片适配器
    class ImageAdapter(
        val imageUrls: List<String>,
        val imageNames: List<String>,
        val onImageSelected: (String) -> Unit
    ) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

        class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Both views are looked up once per holder and reused on every bind.
             */
            val imageView: ImageView = view.findViewById(R.id.iv_slide_image)
            val nameView: TextView = view.findViewById(R.id.tv_image_name)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_slide_image, parent, false)
            return ImageViewHolder(view)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            Glide.with(holder.itemView.context)
                .load(imageUrls[position])
                .into(holder.imageView)
            holder.nameView.text = imageNames[position]

            // Each bind replaces the listener, so a recycled holder reports the name for the
            // position it is currently bound to.
            holder.imageView.setOnClickListener {
                onImageSelected(imageNames[position])
            }
        }

        /**
         * The count comes from imageUrls, and init guarantees that imageNames has the same size.
         */
        override fun getItemCount(): Int = imageUrls.size

        // ViewPager2 requires attached pages to fill it, so a resized page gets its full width back
        // before the pager checks it; the scroll listener sizes it again afterwards.
        override fun onViewAttachedToWindow(holder: ImageViewHolder) {
            super.onViewAttachedToWindow(holder)
            holder.itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
