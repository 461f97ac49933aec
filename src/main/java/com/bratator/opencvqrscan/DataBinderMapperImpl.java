/*
 * Connects the one data-binding layout, qrcode_activity, to its generated binding class for the
 * Android data binding runtime. A static table turns the layout resource id into a local constant.
 * getDataBinder checks the root view's tag before it builds a QrcodeActivityBinding, and
 * getLayoutId maps that tag back to the resource id. Two nested static tables, filled once at
 * class load, supply the tag and BR name lookups.
 */
package com.bratator.opencvqrscan;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.QrcodeActivityBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_QRCODEACTIVITY = 1;

  /**
   * Maps the layout resource id to a local constant. SparseIntArray.get returns 0 for an absent
   * key, which is why callers treat only values above 0 as known layouts.
   */
  private  static final SparseIntArray layoutIds;
  static {
    SparseIntArray ids=new  SparseIntArray(1);

    ids.put( R.layout.qrcode_activity,LAYOUT_QRCODEACTIVITY);

    layoutIds=ids;

  }

  @Override
  public List<DataBinderMapper> collectDependencies() {

    final  List<DataBinderMapper> dependencies=new ArrayList<>(1);

    dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());

    return dependencies;

  }

  @Override
  public String convertBrIdToString( int brId){

    // Only id 0 is registered, under the name _all; SparseArray.get returns null for any other id.
    return  BrIdLookup.brIdNames.get(brId);

  }

  @Override
  public ViewDataBinding getDataBinder( DataBindingComponent component, View view,
      int layoutId) {

       int localizedLayoutId = layoutIds.get(layoutId);

        // Zero means the layout does not belong to this module, so null is returned and the view's
        // tag is never read.
        if(localizedLayoutId>0){
            final  Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");}
     if (localizedLayoutId !=LAYOUT_QRCODEACTIVITY){
        return null;}
      // The tag must be exactly layout/qrcode_activity_0; any other tag on this layout throws
      // instead of producing a binding.
      if ("layout/qrcode_activity_0".equals( tag)){
        return new QrcodeActivityBinding(component, view);}else{
     throw new IllegalArgumentException("The tag for qrcode_activity is invalid. Received: " + tag);}

        }

    return null;

  }

  @Override
  public int getLayoutId( String tag) {

       // A null tag and an unknown tag both produce 0.
       if(null ==tag){
      return 0;

      }

    Integer layoutId=LayoutTagLookup.layoutTags.get(tag);

    return  (layoutId != null)? layoutId:0;

  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[]
      views, int layoutId) {
    if (views == null ||views.length ==0) {
      return null;

    }

    if (layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag"); }

    return null;

  }
  private abstract static class LayoutTagLookup {

    final static  HashMap<String, Integer> layoutTags=new HashMap<>(1);

    static{
      String tag="layout/qrcode_activity_0";
      layoutTags.put(tag,R.layout.qrcode_activity);

    }

  }

  private abstract static class  BrIdLookup {

    final static  SparseArray<String> brIdNames=new SparseArray<>(1);

    static{

       SparseArray<String> names = brIdNames;
      names.put(0, "_all");

    }

  }

}
