/*
 * Holds twenty-six document values behind plain getters and setters and joins them into three
 * strings. All three string builders emit values in a fixed field order and write null strings as
 * empty text. The signature string joins 18 values with no separators. The QR string writes 14 of
 * them as key=value pairs. The request string writes all 26 values as key=value pairs.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

public class DocumentRUT
{

    /**
     * Of the 26 fields, 24 are strings, which start as null and print as empty text, and SN and SV
     * are ints, which start at 0 and therefore always print as digits.
     */
    private String RT;
    private String TQ;
    private String UT;
    private String NO;
    private String MT;
    private String DF;
    private String AN;
    private int SN;
    private int SV;
    private String SS;
    private String SF;
    private String SP;
    private String ST;
    private String SA;
    private String SD;
    private String TS;
    private String SR;
    private String CM;
    private String IA;
    private String IS;
    private String VR;
    private String DC;
    private String DR;
    private String SI;
    private String EM;
    private String AD;


    public String getRT()
    {
        return RT;
    }
    public void setRT(String RT)
    {
        this.RT = RT;
    }

    public String getTQ()
    {
        return TQ;
    }
    public void setTQ(String TQ)
    {
        this.TQ = TQ;
    }

    public String getUT()
    {
        return UT;
    }
    public void setUT(String UT)
    {
        this.UT = UT;
    }

    public String getNO()
    {
        return NO;
    }
    public void setNO(String NO)
    {
        this.NO = NO;
    }

    public String getMT()
    {
        return MT;
    }
    public void setMT(String MT)
    {
        this.MT = MT;
    }

    public String getDF()
    {
        return DF;
    }
    public void setDF(String DF)
    {
        this.DF = DF;
    }

    public String getAN()
    {
        return AN;
    }
    public void setAN(String AN)
    {
        this.AN = AN;
    }

    public int getSN()
    {
        return SN;
    }
    public void setSN(int SN)
    {
        this.SN = SN;
    }

    public int getSV()
    {
        return SV;
    }
    public void setSV(int SV)
    {
        this.SV = SV;
    }

    public String getSS()
    {
        return SS;
    }
    public void setSS(String SS)
    {
        this.SS = SS;
    }

    public String getSF()
    {
        return SF;
    }
    public void setSF(String SF)
    {
        this.SF = SF;
    }

    public String getSP()
    {
        return SP;
    }
    public void setSP(String SP)
    {
        this.SP = SP;
    }

    public String getST()
    {
        return ST;
    }
    public void setST(String ST)
    {
        this.ST = ST;
    }

    public String getSA()
    {
        return SA;
    }
    public void setSA(String SA)
    {
        this.SA = SA;
    }

    public String getSD()
    {
        return SD;
    }
    public void setSD(String SD)
    {
        this.SD = SD;
    }

    public String getTS()
    {
        return TS;
    }
    public void setTS(String TS)
    {
        this.TS = TS;
    }

    public String getSR()
    {
        return SR;
    }
    public void setSR(String SR)
    {
        this.SR = SR;
    }

    public String getCM()
    {
        return CM;
    }
    public void setCM(String CM)
    {
        this.CM = CM;
    }

    public String getIA()
    {
        return IA;
    }
    public void setIA(String IA)
    {
        this.IA = IA;
    }

    public String getIS()
    {
        return IS;
    }
    public void setIS(String IS)
    {
        this.IS = IS;
    }

    public String getVR()
    {
        return VR;
    }
    public void setVR(String VR)
    {
        this.VR = VR;
    }

    public String getDC()
    {
        return DC;
    }
    public void setDC(String DC)
    {
        this.DC = DC;
    }

    public String getDR()
    {
        return DR;
    }
    public void setDR(String DR)
    {
        this.DR = DR;
    }

    public String getSI()
    {
        return SI;
    }
    public void setSI(String SI)
    {
        this.SI = SI;
    }

    public String getEM()
    {
        return EM;
    }
    public void setEM(String EM)
    {
        this.EM = EM;
    }

    public String getAD()
    {
        return AD;
    }
    public void setAD(String AD)
    {
        this.AD = AD;
    }


    /**
     * Joins RT through DR directly, with no separators, leaving out SA, SD, TS, SR, CM, SI, EM and
     * AD. Example: RT="A", UT="B", SN=3, everything else unset gives "AB30", because TQ and the
     * other null strings add nothing while SV adds "0". A changed field order changes the output.
     */
    public String getDocumentConcateneSignature()
    {

        StringBuilder sb = new StringBuilder();

        sb
           .append(nullOrEmpty(this.RT))
           .append(nullOrEmpty(this.TQ))
           .append(nullOrEmpty(this.UT))
           .append(nullOrEmpty(this.NO))
           .append(nullOrEmpty(this.MT))
           .append(nullOrEmpty(this.DF))
           .append(nullOrEmpty(this.AN))
           .append(nullOrEmpty(String.valueOf(this.SN)))
           .append(nullOrEmpty(String.valueOf(this.SV)))
           .append(nullOrEmpty(this.SS))
           .append(nullOrEmpty(this.SF))
           .append(nullOrEmpty(this.SP))
           .append(nullOrEmpty(this.ST))
           .append(nullOrEmpty(this.IA))
           .append(nullOrEmpty(this.IS))
           .append(nullOrEmpty(this.VR))
           .append(nullOrEmpty(this.DC))
           .append(nullOrEmpty(this.DR));

        return sb.toString();

    }


    /**
     * Writes 14 pairs separated by ";" with no trailing separator. Unset fields still appear, for
     * example "TQ=". Values are inserted as-is, so a ";" or "=" inside a value lands in the output
     * unchanged.
     */
    public String getDocumentConcateneQRCode()
    {

        StringBuilder qr = new StringBuilder();
        qr
            .append("RT=").append(nullOrEmpty(RT))
            .append(";TQ=").append(nullOrEmpty(TQ))
            .append(";UT=").append(nullOrEmpty(UT))
            .append(";NO=").append(nullOrEmpty(NO))
            .append(";MT=").append(nullOrEmpty(MT))
            .append(";DF=").append(nullOrEmpty(DF))
            .append(";IA=").append(nullOrEmpty(IA))
            .append(";IS=").append(nullOrEmpty(IS))
            .append(";VR=").append(nullOrEmpty(VR))
            .append(";DC=").append(nullOrEmpty(DC))
            .append(";DR=").append(nullOrEmpty(DR))
            .append(";SI=").append(nullOrEmpty(SI))
            .append(";EM=").append(nullOrEmpty(EM))
            .append(";AD=").append(nullOrEmpty(AD));

        return qr.toString();

    }

    /**
     * Uses the same RT=...;TQ=... text form as the QR string, not JSON object syntax, and covers
     * all 26 fields in declaration order.
     */
    public String getDocumentConcateneJsonRequest()
    {
        StringBuilder json = new StringBuilder();

        json
           .append("RT=").append(nullOrEmpty(this.RT))
           .append(";TQ=").append(nullOrEmpty(this.TQ))
           .append(";UT=").append(nullOrEmpty(this.UT))
           .append(";NO=").append(nullOrEmpty(this.NO))
           .append(";MT=").append(nullOrEmpty(this.MT))
           .append(";DF=").append(nullOrEmpty(this.DF))
           .append(";AN=").append(nullOrEmpty(this.AN))
           .append(";SN=").append(nullOrEmpty(String.valueOf(SN)))
           .append(";SV=").append(nullOrEmpty(String.valueOf(SV)))
           .append(";SS=").append(nullOrEmpty(this.SS))
           .append(";SF=").append(nullOrEmpty(this.SF))
           .append(";SP=").append(nullOrEmpty(this.SP))
           .append(";ST=").append(nullOrEmpty(this.ST))
           .append(";SA=").append(nullOrEmpty(this.SA))
           .append(";SD=").append(nullOrEmpty(this.SD))
           .append(";TS=").append(nullOrEmpty(this.TS))
           .append(";SR=").append(nullOrEmpty(this.SR))
           .append(";CM=").append(nullOrEmpty(this.CM))
           .append(";IA=").append(nullOrEmpty(this.IA))
           .append(";IS=").append(nullOrEmpty(this.IS))
           .append(";VR=").append(nullOrEmpty(this.VR))
           .append(";DC=").append(nullOrEmpty(this.DC))
           .append(";DR=").append(nullOrEmpty(this.DR))
           .append(";SI=").append(nullOrEmpty(this.SI))
           .append(";EM=").append(nullOrEmpty(this.EM))
           .append(";AD=").append(nullOrEmpty(this.AD));

        return json.toString();

    }

    /**
     * Maps null to "" and returns every other value unchanged, including blank strings.
     */
    private String nullOrEmpty(String value) {
        return value == null ? "" : value;
    }

}
