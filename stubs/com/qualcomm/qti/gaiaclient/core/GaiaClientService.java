/* Stand-in for the Qualcomm GAIA client core library (not served): GaiaClientService, the entry to the publication bus and the QTIL plugins. */
package com.qualcomm.qti.gaiaclient.core;

import com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins.QtilManager;
import com.qualcomm.qti.gaiaclient.core.publications.PublicationManager;

public final class GaiaClientService {
    private static final PublicationManager PUBLICATION_MANAGER = new PublicationManager();
    private static final QtilManager QTIL_MANAGER = new QtilManager();

    private GaiaClientService() {
    }

    public static PublicationManager getPublicationManager() {
        return PUBLICATION_MANAGER;
    }

    public static QtilManager getQtilManager() {
        return QTIL_MANAGER;
    }
}
