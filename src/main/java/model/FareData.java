/*
 * Holds the remote config as public fields: string endpoints, headers and URLs, and three integer
 * flags. The empty constructor and public fields let the reader create the object and then set
 * each field by name.
 */
package model;

// The remote config node: endpoints, headers and flags, read field by field from the database.
public class FareData {
    public String auth_header, header_ak, header_igo_api, header_mmt_ac, header_mmt_cc, link_cancelled,
            link_cnf_getRoute, link_cnf_ls, link_coach, link_diverted, link_fare, link_ix_ls, link_livestatus,
            link_ls_mmt, link_mmt_getRoute, link_newlivestatus, link_partially, link_platform, link_pnr,
            link_pnr2, link_reshedule, link_sa_mmt, link_search_train, link_seat_avail, link_station,
            link_timetable, link_train_new_search_igo, live_status_red_url, livestatus_exp,
            livestatus_exp_new, livestatus_mmt, livestatus_mmt_url, red_pnr, train_igo_AvlNow,
            train_igo_btwn_search, train_igo_details_Info, xyz01, xyz02, xyz03, xyz04, xyz05, xyz06, xyz07,
            xyz08, xyz09, xyz10, xyz11, xyz12;
    /**
     * These flags stay 0, and the strings null, until the reader sets them.
     */
    public int PNR_flag, flag_traindetails, flag_train_btwn_search;

    public FareData() {
    }
}
