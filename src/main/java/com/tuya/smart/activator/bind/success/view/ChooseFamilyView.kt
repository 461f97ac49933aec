/*
 * Shows a list of text choices as rows of tappable text views that wrap to the next row when full,
 * and tracks which one is selected. setDataSource copies the entries and rebuilds the children
 * through initializeViews, which inflates one TextView per entry in list order and styles the
 * selected index. onMeasure and onLayout repeat the same left-to-right wrapping walk, so the two
 * must stay in step. A tap reaches onClick, which finds the tapped child's index, restyles the old
 * and new choice, stores the index and passes it to the lambda given to setOnClickListener.
 */
package com.tuya.smart.activator.bind.success.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tuya.smart.activator.bind.success.R

/**
 * @des 选择家庭自定义布局
 */
class ChooseFamilyView : ViewGroup,View.OnClickListener {
    /**
     * Index of the selected child, or -1 for none. It survives setDataSource unless an entry comes
     * flagged as selected, so a rebuild styles that same position as selected.
     */
    private var mSelectIndex: Int = -1
    /**
     * Raw pixel gaps, not scaled by density: PADDING_HOR is the space after each item and is also
     * counted in the wrap test; PADDING_VER is the top offset of the first row and the gap between
     * rows.
     */
    companion object {
        private const val PADDING_HOR = 50
        private const val PADDING_VER = 30
    }
    /**
     * Receives the child index of a tapped item; null means taps only restyle.
     */
    private var mListener:((index:Int)->Unit)?=null
    private val mDataSource: MutableList<Entry> = ArrayList()
    data class Entry(val desc:String,val isSelected:Boolean)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : super(context)

    /**
     * Runs after the property initializers above, so mDataSource exists but is empty and this only
     * clears any children.
     */
    init {
        initializeViews()
    }

    /**
     * Only restyles; the caller must update mSelectIndex afterwards, because the old index is read
     * here to clear the previous choice.
     */
    private fun changeSelectedItem(newPosition:Int){
        //把上一个原来的选中状态置为非选中状态
        if (mSelectIndex!=-1){
            (getChildAt(mSelectIndex) as TextView).setBackgroundResource(R.drawable.config_bind_text_view_shape)
            (getChildAt(mSelectIndex) as TextView).setTextColor(
                resources.getColor(R.color.ty_theme_color_m1_n1))
        }
        (getChildAt(newPosition) as TextView).setBackgroundResource(R.drawable.config_bind_text_view_shape2)
        (getChildAt(newPosition) as TextView).setTextColor(
            resources.getColor(R.color.ty_theme_color_b6_n3))
    }

    private fun initializeViews() {
        removeAllViews()
        for ((i,_) in mDataSource.withIndex()){
            val entry=mDataSource[i]
            // Inflated with no parent, so addView gives it the ViewGroup default wrap_content
            // params that measureChildren then uses.
            val itemView=View.inflate(context,R.layout.config_item_text_view,null) as TextView
            itemView.text=entry.desc
            itemView.setOnClickListener(this)
            itemView.apply {
                if (i==mSelectIndex){
                    setBackgroundResource(R.drawable.config_text_view_shape2)
                    setTextColor(resources.getColor(R.color.ty_theme_color_m1_n1))
                }else{
                    setBackgroundResource(R.drawable.config_text_view_shape)
                    setTextColor(resources.getColor(R.color.ty_theme_color_b6_n3))
                }
            }
            this.addView(itemView)
        }
    }

    /**
     * Maps the clicked view back to its position by comparing every child by reference.
     */
    override fun onClick(v: View) {
        (0 until childCount).forEachIndexed { index, _ ->
            if (getChildAt(index)==v){
                changeSelectedItem(index)
                mSelectIndex=index
                mListener?.invoke(index)
                // Non-local return out of onClick, allowed because forEachIndexed is inline, so
                // scanning stops at the first match.
                return
            }
        }
    }

    /**
     * Reads mDataSource.size as the child count, which holds only while children are built by
     * initializeViews.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left=0
        var height=0
        var top=PADDING_VER
        (0 until mDataSource.size).forEach { i ->
            val child=getChildAt(i)
            height=Math.max(height,child.measuredHeight)
            // Wrap example: with a measured width of 600 and items 200 wide, the first goes at 0
            // and the second at 250; the third would end at 500+200+50=750, which is at least 600,
            // so it starts a new row at left 0.
            if (left+child.measuredWidth+ PADDING_HOR >= measuredWidth){
                left=0
                // The next row's top moves down by the tallest height seen so far plus the row
                // gap.
                height+=PADDING_VER
                top+=height
                height=0
            }
            child.layout(left,top,left+child.measuredWidth,top+child.measuredHeight)
            left += (child.measuredWidth+ PADDING_HOR)
        }
    }

    /**
     * Width always takes the spec size; height is computed from the same wrapping rules as
     * onLayout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wSize= MeasureSpec.getSize(widthMeasureSpec)
        measureChildren(widthMeasureSpec,heightMeasureSpec)
        var tHeight=0
        var height=0
        var left=0
        var top=PADDING_VER
        (0 until childCount).forEach { i->
            val child=getChildAt(i)
            height=Math.max(height,child.measuredHeight)
            //判断是否需要换行
            if (left+child.measuredWidth+ PADDING_HOR >= wSize){
                left=0
                height+=PADDING_VER
                top+=height
                height=0
            }
            left += (child.measuredWidth+ PADDING_HOR)
            // After a wrap height is 0, so the new row starts with this child's height.
            if (height == 0) height = child.measuredHeight
        }
        // Bottom of the last row plus PADDING_VER below it, raised to minimumHeight when smaller.
        tHeight = top + height + PADDING_VER
        if (tHeight < minimumHeight) {
            setMeasuredDimension(wSize, minimumHeight)
        } else {
            setMeasuredDimension(wSize, tHeight)
        }
    }

    /**
     * 设置数据源
     */
    fun setDataSource(newDataSource:List<Entry>){
        mDataSource.clear()
        mDataSource.addAll(newDataSource)
        // Only the first entry flagged as selected counts.
        val selected = newDataSource.indexOfFirst { it.isSelected }
        if (selected != -1) mSelectIndex = selected
        initializeViews()
    }

    /**
     * 设置点击回调
     */
    fun setOnClickListener(listener:((index:Int)->Unit)?){
        // An overload taking a lambda, separate from View.setOnClickListener; passing null removes
        // the callback.
        this.mListener=listener
    }
}
