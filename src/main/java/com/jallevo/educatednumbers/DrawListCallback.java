/*
 * Implemented by the draw list screen. DatabaseCopier calls setImportState whenever the list is
 * replaced, and calls onDrawEntered and then refreshDraws after a valid draw is added.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

/**
 * The draw list screen, as its dialogs and tasks see it.
 */
public interface DrawListCallback {
    DatabaseCopier.ImportState getImportState();

    void setImportState(DatabaseCopier.ImportState importState);

    void onDrawEntered(Map<Integer, String> results, String multiplierPrizes, String prizes,
                       String drawID, String drawDate, boolean isNew);

    void refreshDraws();
}
