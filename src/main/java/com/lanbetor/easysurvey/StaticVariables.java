package com.lanbetor.easysurvey;

public class StaticVariables {

    /**
     * Shared project name. DataSheetActivity uses it as the header title and as the data file
     * name.
     */
    public static String projectName = ""; //Public High Level Static String ...


}
