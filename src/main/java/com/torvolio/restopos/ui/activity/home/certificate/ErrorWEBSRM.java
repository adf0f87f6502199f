/*
 * Holds four string values, id, mess, codRetour and noTrans, with getters and setters for each.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

public class ErrorWEBSRM
{

    private String id;
    private String mess;
    private String codRetour;
    private String noTrans;

    public String getId() {
        return id;
    }

    public String getMess() {
        return mess;
    }

    public String getCodRetour() {
        return codRetour;
    }

    public ErrorWEBSRM(String id, String mess, String codRetour, String noTrans) {
        this.id = id;
        this.mess = mess;
        this.codRetour = codRetour;
        this.noTrans = noTrans;
    }

    /**
     * Leaves noTrans null until setNoTrans is called.
     */
    public ErrorWEBSRM(String id, String mess, String codRetour) {
        this.id = id;
        this.mess = mess;
        this.codRetour = codRetour;
    }


    public String getNoTrans()
    {
        return noTrans;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMess(String mess) {
        this.mess = mess;
    }

    public void setCodRetour(String codRetour) {
        this.codRetour = codRetour;
    }

    public void setNoTrans(String noTrans) {
        this.noTrans = noTrans;
    }

}
