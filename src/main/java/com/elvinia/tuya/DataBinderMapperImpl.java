/*
 * Supplies data-binding objects for the single layout activity_tuya_base and maps tags and
 * binding-variable IDs to their values. The static layoutIds table turns a layout resource ID into
 * a local index, and getDataBinder uses that index plus the root view's tag to build an
 * ActivityTuyaBaseBinding. getLayoutId goes the other way, from tag string to resource ID, through
 * LayoutIdMap. The base-adapters mapper is returned as a dependency so it is consulted alongside
 * this one.
 */
package com.elvinia.tuya;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvinia.tuya.databinding.ActivityTuyaBaseBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
   /**
    * Unknown keys read back as 0 from a SparseIntArray, so any positive value means the layout
    * belongs to this mapper.
    */
   private static final SparseIntArray layoutIds = new SparseIntArray(1);

   static {
      layoutIds.put(R.layout.activity_tuya_base, 1);
   }

   @Override
   public List<DataBinderMapper> collectDependencies() {
      ArrayList<DataBinderMapper> dependencies = new ArrayList<>(1);
      dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return dependencies;
   }

   @Override
   public String convertBrIdToString(int brId) {
      // IDs outside the table, such as 2, give null.
      return DataBinderMapperImpl.BrIdNames.brIdNames.get(brId);
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // An unknown layout ID gives 0 and falls through to the final null return.
      int localizedLayoutId = layoutIds.get(layoutId);
      if (localizedLayoutId > 0) {
         Object tag = view.getTag();
         if (tag == null) {
            StringBuilder message = new StringBuilder();
            message.append("view must have a tag");
            throw new RuntimeException(message.toString());
         } else {
            // Index 1 is the only one registered, so any other positive index yields no binding.
            if (localizedLayoutId != 1) {
               return null;
            } else if ("layout/activity_tuya_base_0".equals(tag)) {
               return new ActivityTuyaBaseBinding(component, view);
            } else {
               StringBuilder message = new StringBuilder();
               message.append("The tag for activity_tuya_base is invalid. Received: ");
               message.append(tag);
               throw new IllegalArgumentException(message.toString());
            }
         }
      } else {
         return null;
      }
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
      // No multi-view binding is built: a null or empty array or an unknown layout gives null, a
      // tagged first view gives null, and an untagged one throws.
      if (views != null && views.length != 0 && layoutIds.get(layoutId) > 0) {
         if (views[0].getTag() != null) {
            return null;
         } else {
            StringBuilder message = new StringBuilder();
            message.append("view must have a tag");
            throw new RuntimeException(message.toString());
         }
      } else {
         return null;
      }
   }

   @Override
   public int getLayoutId(String tag) {
      int layoutId;
      if (tag == null) {
         layoutId = 0;
      } else {
         // A tag missing from the map yields 0, the same as a null tag.
         Integer value = DataBinderMapperImpl.LayoutIdMap.layoutIdsByTag.get(tag);
         if (value == null) {
            layoutId = 0;
         } else {
            layoutId = value;
         }
      }

      return layoutId;
   }

   private static class BrIdNames {
      static final SparseArray<String> brIdNames;

      static {
         SparseArray<String> names = new SparseArray<>(2);
         brIdNames = names;
         // ID 0 names the all-variables entry and ID 1 the log variable.
         names.put(0, "_all");
         names.put(1, "log");
      }
   }

   private static class LayoutIdMap {
      static final HashMap<String, Integer> layoutIdsByTag = new HashMap<>(1);

      static {
         // This key must match the string compared in getDataBinder, or tag lookups and binding
         // creation disagree.
         layoutIdsByTag.put("layout/activity_tuya_base_0", R.layout.activity_tuya_base);
      }
   }
}
