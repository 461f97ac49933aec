/*
 * Lays out one TextView per Entry in wrapping rows and keeps at most one of them highlighted.
 * setDataSource copies the entries, takes the first flagged one as the selection and rebuilds
 * every child. onMeasure and onLayout walk the children left to right with fixed pixel gaps,
 * starting a new row when the next child plus its gap would reach the width. A click moves the
 * highlight, stores the clicked index and passes it to the function set through
 * setOnClickListener.
 */
package com.tuya.smart.activator.ui.kit.viewutil

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tuya.smart.activator.ui.kit.R
import kotlin.math.max

class ChooseFamilyView : ViewGroup, View.OnClickListener {

    companion object {
        /**
         * Raw pixels, not dp; it is the space after each item and also counts in the wrap test.
         */
        private const val PADDING_HOR = 50
        /**
         * Used above the first row, between rows and below the last row.
         */
        private const val PADDING_VER = 30
    }


    data class Entry(val desc: String, val isSelected: Boolean)


    private var mListener: ((Int) -> Unit)? = null
    /**
     * Kept across setDataSource unless an entry comes flagged as selected, so it may point past
     * the new list. In that case no item is highlighted.
     */
    private var mSelectIndex = -1  // -1代表没有选中
    /**
     * Children are built from this list in the same order, and onLayout walks its size, so it has
     * to match the child count.
     */
    private val mDataSource = ArrayList<Entry>()

    constructor(context: Context?) : super(context) {
        initializeViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initializeViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initializeViews()
    }

    private fun changeSelectedItem(newPosition: Int) {
        // The childCount check skips restyling when the old index no longer points at a child.
        if (mSelectIndex != -1 && mSelectIndex < childCount) {
            // 改变旧的item
            with(getChildAt(mSelectIndex) as TextView) {
                setBackgroundResource(R.drawable.config_text_view_shape)
            }
            with(getChildAt(mSelectIndex) as TextView) {
                setTextColor(Color.parseColor("#A2A3AA"))
            }
        }
        // 改变新的item
        with(getChildAt(newPosition) as TextView) {
            setBackgroundResource(R.drawable.config_text_view_shape2)
        }
        with(getChildAt(newPosition) as TextView) {
            setTextColor(Color.parseColor("#FFFFFF"))
        }
    }


    /**
     * Each constructor calls this while the list is still empty, so those calls add no children;
     * items appear only after setDataSource.
     */
    private fun initializeViews() {
        // 初始化所有view
        removeAllViews()
        val itemCount = mDataSource.size
        repeat(itemCount) {
            val entry = mDataSource[it]
            val v = View.inflate(context, R.layout.config_text_view_item, null) as TextView
            v.text = entry.desc
            v.setOnClickListener(this)
            if (it == mSelectIndex) {
                v.setBackgroundResource(R.drawable.config_text_view_shape2)
                v.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                v.setBackgroundResource(R.drawable.config_text_view_shape)
                v.setTextColor(Color.parseColor("#A2A3AA"))
            }
            addView(v)
        }
    }


    /**
     * Finds the clicked view among the children by reference; clicking the item that is already
     * selected restyles it the same way and still calls the listener.
     */
    override fun onClick(v: View) {


        repeat(childCount) {

            if (getChildAt(it) == v) {
                changeSelectedItem(it)
                mSelectIndex = it
                mListener?.invoke(it)
                return

            }
        }

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        // 所有子view的个数
        val size = mDataSource.size
        var tempRow = 0
        //初始子view的左顶点
        var vTop: Int = PADDING_VER
        var vLeft: Int = 0

        repeat(size) {

            val child = getChildAt(it)
            tempRow = max(tempRow, child.measuredHeight)
            // 进行换行
            if (vLeft + child.measuredWidth + PADDING_HOR >= measuredWidth) {
                vTop += (tempRow + PADDING_VER)
                vLeft = 0
                tempRow = 0
            }
            // 布局子view
            child.layout(vLeft, vTop, vLeft + child.measuredWidth, vTop + child.measuredHeight)

            //改变左顶点
            vLeft += (child.measuredWidth + PADDING_HOR)
        }

    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthLimit = MeasureSpec.getSize(widthMeasureSpec)

        // Children are measured first so their measured sizes are ready for the row walk below.
        measureChildren(widthMeasureSpec, heightMeasureSpec)


        // 所有子view的个数
        val size = childCount
        // 考虑到按钮高度存在不一致的情况，定义记录某一行最大的高度为：irow
        // 当前行的顶部为：vTop
        var vTop = PADDING_VER
        var irow = 0
        //初始子view的左顶点
        var vLeft: Int = 0
        repeat(size) {
            val child = getChildAt(it)
            irow = max(irow, child.measuredHeight)
            // 进行换行
            val vGap = vLeft + child.measuredWidth + PADDING_HOR
            // Example with a 600 px width and 200 px items: the first sits at 0 and the second at
            // 250, and the third wraps because 500 + 200 + 50 = 750 reaches 600.
            if (vGap >= widthLimit) {
                //换行后，累加上一行的高度和行间距
                vTop += (irow + PADDING_VER)
                vLeft = 0
                irow = 0
            }
            // 改变宽度
            vLeft += (child.measuredWidth + PADDING_HOR)
            if (irow == 0) {
                irow = child.measuredHeight
            }
        }

        // Example with two rows of 80 px items: the second row starts at 30 + 80 + 30 = 140, so
        // the height is 140 + 80 + 30 = 250.
        val height = vTop + (irow + PADDING_VER)

        if (height < minimumHeight) {
            setMeasuredDimension(widthLimit, minimumHeight)
        } else {
            setMeasuredDimension(widthLimit, height)
        }
    }


    fun setDataSource(newDataSource: List<Entry>) {
        mDataSource.clear()
        mDataSource.addAll(newDataSource)
        val selected = newDataSource.indexOfFirst { it.isSelected }
        if (selected != -1) mSelectIndex = selected
        initializeViews()
    }

    /**
     * Overloads View.setOnClickListener with a function type; it only stores the index callback
     * and does not make the group itself clickable.
     */
    fun setOnClickListener(listener: ((Int) -> Unit)?) {
        mListener = listener
    }

}
