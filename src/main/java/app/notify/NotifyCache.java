/*
 * Singleton that remembers notification ids and keyed listener lists so both can be cleared
 * together: cancelAll cancels each stored id through NotificationManager, then empties every
 * listener list and the map. Listeners are added and removed per key, while ids are only appended
 * until cancelAll.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import event.Listener;

public class NotifyCache {

    /**
     * The field is static yet assigned in the constructor, so it exists once getInstance has run;
     * ids are stored boxed and cast back to Integer in cancelAll.
     */
    private static List notificationIds;

    private static NotifyCache instance;

    private NotifyCache() {
        notificationIds = new ArrayList();
    }

    public static NotifyCache getInstance() {
        if (instance == null) {
            instance = new NotifyCache();
        }
        return instance;
    }

    private static final ConcurrentHashMap listenersByKey = new ConcurrentHashMap();

    /*
      事件触发监听清空
    * */
    private void clearListeners() {
        if (listenersByKey.isEmpty()) return;

        try {
            for (Map.Entry entry : (Set<Map.Entry>) listenersByKey.entrySet()) {
                List value = (List) entry.getValue();

                if (value != null){
                    value.clear();
                }
            }

            listenersByKey.clear();
        }catch (Exception e){}

    }

    public void addNotificationId(int id) {
        notificationIds.add(id);
    }

    public void cancelAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids are cancelled from the end, so ids [3, 7] cancel 7 then 3, and a duplicate id is
        // cancelled once per entry.
        while (!notificationIds.isEmpty()) {
            notificationManager.cancel((Integer) notificationIds.get(notificationIds.size() - 1));
            notificationIds.remove(notificationIds.size() - 1);
        }
        clearListeners();
    }

    public void removeListeners(String key) {
        List list = (List) listenersByKey.get(key);

        // An unknown key is a no-op.
        if (list != null){
            list.clear();
            listenersByKey.remove(key);
        }

    }


    public void addListener(String key, Listener listener) {
        List list = (List) listenersByKey.get(key);
        // An existing empty list is replaced by a fresh one, and the same listener added twice
        // appears twice.
        if (list == null || list.isEmpty()){
            list = new ArrayList();
            list.add(listener);
            listenersByKey.put(key,list);
        }else {
            list.add(listener);
        }
    }

}
