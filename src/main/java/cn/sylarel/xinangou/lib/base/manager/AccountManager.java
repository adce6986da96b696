package cn.sylarel.xinangou.lib.base.manager;

import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseApplication;

/**
 * Stand-in for the app's sign-in: the signed-in account acts as a buyer or as a seller. The role
 * starts as the ACCOUNT_TYPE setting and changes when the launcher's buttons pick a side; its code
 * goes to the server as roleType.
 */
public class AccountManager {

    public enum AccountType {
        BUYER(1), SELLER(2);

        private final int mCode;

        AccountType(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    private static AccountManager sInstance;
    private AccountType mCurrentAccountType;

    public static synchronized AccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountManager();
        }
        return sInstance;
    }

    public synchronized AccountType getCurrentAccountType() {
        if (mCurrentAccountType == null) {
            mCurrentAccountType = AccountType.valueOf(PropertiesManager.getInstance().getProperties(BaseApplication.getContext(), "ACCOUNT_TYPE"));
        }
        return mCurrentAccountType;
    }

    public synchronized void setCurrentAccountType(AccountType accountType) {
        mCurrentAccountType = accountType;
    }
}
