/*
 * Declares read access to foods, their wordings, PDFs and units, integer codes for wording
 * statuses and data sources, and runScript to execute an SQL script. Import runs a script through
 * it first, then lists foods and fetches each food and wording to index them.
 */
package eu.brivodor.desktop.data;

import eu.brivodor.desktop.data.form.FoodForm;
import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameFood;
import eu.brivodor.desktop.data.form.IdNameWording;
import eu.brivodor.desktop.data.form.PdfForm;
import eu.brivodor.desktop.data.form.UnitDTO;
import eu.brivodor.desktop.data.form.WordingForm;

import java.io.Reader;
import java.sql.SQLException;
import java.util.Date;

public interface DataService {

    // statuses
    int STATUS_REJECTED = 0;
    int STATUS_NEGATIVE = 1;
    int STATUS_PENDING = 2;
    int STATUS_POSITIVE = 3;
    int STATUS_PENDING_PERMITTED = 4;
    int STATUS_PENDING_NOT_PERMITTED = 5;
    int STATUS_PENDING_PERMITTED_NOT_PERMITTED = 6;

    // data sources
    int SOURCE_ACCESS = 0;
    int SOURCE_EFSA = 1;
    int SOURCE_EC = 2;

    /**
     * Import writes the search index to this path plus /index.
     */
    String getDBPath();

    IdNameFood[] getFoodList();

    String[] getList();

    FoodForm getFood(Long id);

    Date[] getPdfIssueDates();

    IdName[] getPdfListByDate(Date date);

    PdfForm getPdfForm(Long id);

    WordingForm getWordingForm(Long id);

    IdNameWording[] getWordingsByFood(Long id, boolean active);

    IdName getFoodByWording(Long id);

    boolean isPositive(Long foodId, Long wordingId);

    boolean isFolderReadOnly();

    UnitDTO getUnitsForFood(Long foodId);

    /**
     * Import passes a UTF-8 reader and closes it itself after this returns.
     */
    void runScript(Reader script) throws SQLException;
}
