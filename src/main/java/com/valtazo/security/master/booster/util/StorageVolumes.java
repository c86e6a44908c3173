/*
 * Wraps the system StorageManager and a no-argument method on it, found by the name held in
 * encryptedString41, so getVolumes can return that method's result as an object array. The lookup
 * happens once in the constructor, and the Method is reused on every call.
 */
package com.valtazo.security.master.booster.util;

import android.content.Context;
import android.os.storage.StorageManager;

import com.valtazo.security.master.booster.y.EncryptedStrings;

import java.lang.reflect.Method;

/**
 * Looks up a StorageManager method by reflection and calls it to get the volumes
 *
 */
public class StorageVolumes
{

    private Method volumesMethod;
    private Context context;
    private StorageManager storageManager;

    public StorageVolumes(Context context)
    {
        this.context = context;
        // With a null context neither field is set, and getVolumes then returns null because the
        // invoke fails and is caught.
        if(this.context != null)
        {
            storageManager = (StorageManager) this.context
                    .getSystemService(Context.STORAGE_SERVICE);
            try
            {
                @SuppressWarnings("rawtypes")
                Class storageManagerClass = storageManager.getClass();
                volumesMethod = storageManagerClass
                        .getMethod(EncryptedStrings.encryptedString41);
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }

        }
    }

    public Object[] getVolumes()
    {
        Object[] volumeList = null;
        try
        {
            // A missing method, a failed call or a result that is not an object array all give
            // null, which callers check before looping.
            volumeList = (Object[]) volumesMethod.invoke(storageManager);
        }
        catch (Exception e)
        {
        }
        return volumeList;
    }
}
