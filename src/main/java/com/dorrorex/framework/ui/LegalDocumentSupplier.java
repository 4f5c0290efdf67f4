/*
 * Holds a LegalDocumentActivity and an index, so seven different no-argument actions can be passed
 * around as Function0 values. They range from reading the title or URL to opening documents and
 * granting or denying acquisition. Invoke calls the method the index selects and returns its
 * result.
 */
package com.dorrorex.framework.ui;

import kotlin.jvm.functions.Function0;

public final class LegalDocumentSupplier implements Function0<Object> {
    public final int caseIndex;
    public final LegalDocumentActivity activity;

    public LegalDocumentSupplier(LegalDocumentActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return LegalDocumentActivity.readDocumentTitle(this.activity);
            case 1:
                return LegalDocumentActivity.readDocumentUrl(this.activity);
            case 2:
                return LegalDocumentActivity.openUserAgreement(this.activity);
            case 3:
                return LegalDocumentActivity.openPrivacyPolicy(this.activity);
            case 4:
                return LegalDocumentActivity.grantAcquisition(this.activity);
            case 5:
                return LegalDocumentActivity.denyAcquisition(this.activity);
            default:
                // Index 6 and any index outside 0 to 5 read the bundled policy.
                return LegalDocumentActivity.readBundledPolicy(this.activity);
        }
    }
}
