/*
 * Binder stub for language detection; each request for a delegate returns whatever
 * LangDelegate.getInstance() gives, so no delegate is constructed here.
 */
package com.huawei.hms.mlkit.langdetect;

import android.os.RemoteException;

import com.huawei.hms.langdetect.model.inference.LangDelegate;
import com.huawei.hms.ml.language.common.langdetect.IRemoteLangDetectCreator;
import com.huawei.hms.ml.language.common.langdetect.IRemoteLangDetectDelegate;

public class Creator extends IRemoteLangDetectCreator.Stub {
    @Override
    public IRemoteLangDetectDelegate newRemoteLangDetectDelegate() throws RemoteException {
        return LangDelegate.getInstance();
    }
}
