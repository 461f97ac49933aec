/*
 * Binds one list row that shows one, two or three service entries, chosen by the type given at
 * construction, and sends taps on each entry to its service. The constructor looks up every view
 * and sets the click listeners once. update then copies each entry's icon, title and discount flag
 * from the bean's list into those views and stores the entries that the listeners read. Every
 * listener first asks ThirdServiceUtils.isTemporaryUser and, if it is true, opens the
 * complete-user-info screen instead of the service. With type 3 the more-services title also gets
 * a tinted trailing drawable and opens a routed page.
 */
package com.tuya.smart.personal.plug

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.personal.R
import com.tuya.smart.personal.RouterConstants
import com.tuya.smart.personal.config.ConfigUtils
import com.tuya.smart.personal.config.bean.LinkBean
import com.tuya.smart.personal.ui.base.bean.SingleServiceBean
import com.tuya.smart.personal.utils.ThirdServiceUtils
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder
import com.tuya.smart.uispecs.component.util.TextViewDrawableShader

/**
 * type is kept in mType and decides two things: whether the more-services title is wired up here
 * (type 3 only) and which branch update fills. For any value other than 1, 2 or 3, update does
 * nothing beyond the superclass call.
 */
class ThirdVoiceServiceViewHolder(itemView: View, type: Int) : AbsTextViewHolder<ThirdVoiceServiceBean>(itemView) {


    /**
     * Set once from the constructor argument and never reassigned, so a holder keeps the same row
     * layout for its whole life.
     */
    private var mType = type

    /**
     * The view fields are nullable because findViewById returns null when the inflated layout
     * lacks that id. Every use goes through ?., so a layout holding only some of the rows binds
     * without error.
     */
    private var iconImageViewAlexa: SimpleDraweeView?=null
    private var itemNameViewAlexa: TextView?=null


    private var iconImageViewGoogle: SimpleDraweeView?=null
    private var itemNameViewGoogle: TextView?=null


    private var iconImageViewIfttt: SimpleDraweeView?=null
    private var itemNameViewIfttt: TextView?=null

    private var tv_discounts_alexa: TextView?=null
    private var tv_discounts_google: TextView?=null
    private var tv_discounts_ifttt: TextView?=null

    /**
     * These are assigned only in update. A click on a service row other than the Alexa row before
     * update has bound its entry reads an unassigned lateinit and throws. Type 1 only ever assigns itemAlexa, and type
     * 2 assigns itemAlexa and itemGoogle.
     */
    private lateinit var itemAlexa: SingleServiceBean
    private lateinit var itemGoogle: SingleServiceBean
    private lateinit var itemIfttt: SingleServiceBean

    private var moreServiceTitle: TextView?=null

    /**
     * The single-row container starts the same entry as the Alexa row, itemAlexa.
     */
    private var cl_third_service_only_one: ConstraintLayout?=null
    private var cl_alexa_service: ConstraintLayout?=null
    private var cl_google_service: ConstraintLayout?=null
    private var cl_ifttt_service: ConstraintLayout?=null


    init {
        iconImageViewAlexa = itemView.findViewById(R.id.iv_alexa_service)
        itemNameViewAlexa = itemView.findViewById(R.id.tv_alexa_service)
        iconImageViewGoogle  = itemView.findViewById(R.id.iv_google_service)
        itemNameViewGoogle  = itemView.findViewById(R.id.tv_google_service)
        iconImageViewIfttt = itemView.findViewById(R.id.iv_ifttt_service)
        itemNameViewIfttt  = itemView.findViewById(R.id.tv_ifttt_service)
        tv_discounts_alexa = itemView.findViewById(R.id.tv_discounts_alexa)
        tv_discounts_google  = itemView.findViewById(R.id.tv_discounts_google)
        tv_discounts_ifttt  = itemView.findViewById(R.id.tv_discounts_ifttt)
        moreServiceTitle = itemView.findViewById(R.id.tv_more_service_title)

        cl_third_service_only_one = itemView.findViewById(R.id.cl_third_service_only_one)
        cl_alexa_service = itemView.findViewById(R.id.cl_alexa_service)
        cl_google_service = itemView.findViewById(R.id.cl_google_service)
        cl_ifttt_service = itemView.findViewById(R.id.cl_ifttt_service)

        // Listeners are set once here, but they read the item fields when the tap happens, so each
        // tap uses the entry bound by the latest update.
        cl_third_service_only_one?.setOnClickListener {
            if (ThirdServiceUtils.isTemporaryUser()) {
                ThirdServiceUtils.gotoCompleteUserInfoViewController(itemView.context)
            }else{
                ThirdServiceUtils.jumpThirdService(itemAlexa, itemView.context)
            }
        }

        // With the isInitialized check, a tap on this row before the first update does nothing for
        // a non-temporary user.
        cl_alexa_service?.setOnClickListener {
            if (ThirdServiceUtils.isTemporaryUser()) {
                ThirdServiceUtils.gotoCompleteUserInfoViewController(itemView.context)
            }else if (::itemAlexa.isInitialized) {
                ThirdServiceUtils.jumpThirdService(itemAlexa, itemView.context)
            }
        }

        cl_google_service?.setOnClickListener {
            if (ThirdServiceUtils.isTemporaryUser()) {
                ThirdServiceUtils.gotoCompleteUserInfoViewController(itemView.context)
            }else{
                ThirdServiceUtils.jumpThirdService(itemGoogle, itemView.context)
            }
        }

        cl_ifttt_service?.setOnClickListener {
            if (ThirdServiceUtils.isTemporaryUser()) {
                ThirdServiceUtils.gotoCompleteUserInfoViewController(itemView.context)
            }else{
                ThirdServiceUtils.jumpThirdService(itemIfttt, itemView.context)
            }
        }

        // This checks the constructor argument, which always equals mType.
        if (type == 3){
            // The drawable goes in the third of four slots, with null in the others, and is tinted
            // with the theme colour TyTheme.B6().n6.
            TextViewDrawableShader.setDrawable(moreServiceTitle,
                arrayOf<Drawable?>(null, null,
                    ContextCompat.getDrawable(itemView.context, R.drawable.baselist_text_more),
                    null),
                ColorStateList.valueOf(TyTheme.B6().n6)
            )
            moreServiceTitle?.setOnClickListener {
                if (ThirdServiceUtils.isTemporaryUser()) {
                    ThirdServiceUtils.gotoCompleteUserInfoViewController(itemView.context)
                }else{
                    // Gets a LinkBean for the "more_service" key, with
                    // RouterConstants.getUri("more_service") as the second argument, then routes
                    // to its link with a Bundle carrying extra_service_type = 1.
                    val bean: LinkBean = ConfigUtils.path("more_service", RouterConstants.getUri("more_service"))
                    val bundle = Bundle()
                    bundle.putInt("extra_service_type", 1)
                    UrlRouter.execute(itemView.context, bean.link, bundle)
                }
            }
        }
    }

    /**
     * The superclass update runs first. A null bean, a null list or an empty list returns straight
     * after it and leaves the views as they were. Type 2 reads indices 0 and 1 and type 3 reads
     * indices 0 to 2, so the list must hold at least that many entries for those types.
     */
    override fun update(dataBean: ThirdVoiceServiceBean?) {
        super.update(dataBean)
        val list = dataBean?.list
        if (list.isNullOrEmpty()) return
        // 1: Alexa only, 2: Alexa and Google, 3: Alexa, Google and IFTTT
        when (mType) {
            1 -> {
                // A null or empty icon URL or title leaves the view's current content in place.
                // The discount badge is always set one way or the other, so it never keeps a
                // previous bean's state.
                val iconUrl = list[0].icon
                itemAlexa=list[0]
                if (!iconUrl.isNullOrEmpty()) {
                    iconImageViewAlexa?.setImageURI(Uri.parse(iconUrl))
                }
                // isDiscounts true shows the badge (VISIBLE). False removes it with GONE, so it
                // takes up no space.
                if (list[0].isDiscounts) {
                    tv_discounts_alexa?.visibility = View.VISIBLE
                }else{
                    tv_discounts_alexa?.visibility = View.GONE
                }
                val itemName=list[0].title
                if (!itemName.isNullOrEmpty()) {
                    itemNameViewAlexa?.setText(itemName)
                }

            }
            2 -> {
                val iconUrlAlexa = list[0].icon
                itemAlexa=list[0]
                val itemNameAlexa = list[0].title
                if (!iconUrlAlexa.isNullOrEmpty()) {
                    iconImageViewAlexa?.setImageURI(Uri.parse(iconUrlAlexa))
                }
                if (!itemNameAlexa.isNullOrEmpty()) {
                    itemNameViewAlexa?.setText(itemNameAlexa)
                }

                if (list[0].isDiscounts) {
                    tv_discounts_alexa?.visibility = View.VISIBLE
                }else{
                    tv_discounts_alexa?.visibility = View.GONE
                }
                // The second list entry always feeds the Google row and is stored for its
                // listener.
                val iconUrlGoogle = list[1].icon
                itemGoogle=list[1]
                val itemNameGoogle = list[1].title
                if (!itemNameGoogle.isNullOrEmpty()) {
                    itemNameViewGoogle?.setText(itemNameGoogle)
                }
                if (!iconUrlGoogle.isNullOrEmpty()) {
                    iconImageViewGoogle?.setImageURI(Uri.parse(iconUrlGoogle))
                }
                if (list[1].isDiscounts) {
                    tv_discounts_google?.visibility = View.VISIBLE
                }else{
                    tv_discounts_google?.visibility = View.GONE
                }
            }
            3 -> {
                val iconUrl = list[0].icon
                itemAlexa=list[0]
                if (!iconUrl.isNullOrEmpty()) {
                    iconImageViewAlexa?.setImageURI(Uri.parse(iconUrl))
                }
                val itemName = list[0].title
                if (!itemName.isNullOrEmpty()) {
                    itemNameViewAlexa?.setText(itemName)
                }

                if (list[0].isDiscounts) {
                    tv_discounts_alexa?.visibility = View.VISIBLE
                }else{
                    tv_discounts_alexa?.visibility = View.GONE
                }

                // Type 3 fills the same first two rows as type 2 and then fills the third row from
                // list[2].
                val iconUrlGoogle = list[1].icon
                itemGoogle=list[1]
                val itemNameGoogle = list[1].title
                if (!itemNameGoogle.isNullOrEmpty()) {
                    itemNameViewGoogle?.setText(itemNameGoogle)
                }
                if (!iconUrlGoogle.isNullOrEmpty()) {
                    iconImageViewGoogle?.setImageURI(Uri.parse(iconUrlGoogle))
                }
                if (list[1].isDiscounts) {
                    tv_discounts_google?.visibility = View.VISIBLE
                }else{
                    tv_discounts_google?.visibility = View.GONE
                }
                val iconUrlIfttt = list[2].icon
                itemIfttt=list[2]
                val itemNameIfttt = list[2].title
                if (!itemNameIfttt.isNullOrEmpty()) {
                    itemNameViewIfttt?.setText(itemNameIfttt)
                }
                if (!iconUrlIfttt.isNullOrEmpty()) {
                    iconImageViewIfttt?.setImageURI(Uri.parse(iconUrlIfttt))
                }
                if (list[2].isDiscounts) {
                    tv_discounts_ifttt?.visibility = View.VISIBLE
                }else{
                    tv_discounts_ifttt?.visibility = View.GONE
                }
                // The more-services title shows only when entries go unshown beyond the three
                // rows. For example, a list of 5 shows it, while a list of exactly 3 hides it.
                // Only type 3 changes its visibility.
                if (list.size>3){
                    moreServiceTitle?.visibility=View.VISIBLE
                }else{
                    moreServiceTitle?.visibility=View.GONE
                }

            }
        }
    }


}
