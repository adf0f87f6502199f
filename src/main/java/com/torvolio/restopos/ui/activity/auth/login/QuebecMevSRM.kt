package com.torvolio.restopos.ui.activity.auth.login

/**
 * The WEB-SRM (MEV) row of one POS of a business. LoginActivity stores it as a map in the
 * "MevData<business id>" preferences, where CertificationActivity reads each webmeV_ key.
 */
data class QuebecMevSRM(
    val poS_ID: Int,
    val webmeV_ActivitySubsector_O: String? = null,
    val webmeV_BusssinessActivitySectorMode_SECTACTV: String? = null,
    val webmeV_CASESSAI: String? = null,
    val webmeV_CODCERTIF: String? = null,
    val webmeV_CertificateDeviceIdentifier_IDAPPRL: String? = null,
    val webmeV_EnvirementMode_ENVIRN: String? = null,
    val webmeV_IDPARTN: String? = null,
    val webmeV_IDSEV: String? = null,
    val webmeV_IDVERSI: String? = null,
    val webmeV_Machine_CertificateName_SN: String? = null,
    val webmeV_Machine_Certificate_MEVWEB: String? = null,
    val webmeV_Machine_DeviceCertificate_SEV: String? = null,
    val webmeV_Machine_Old_Certificate_ExpirationDate: String? = null,
    val webmeV_Machine_Old_Certificate_Response: String? = null,
    val webmeV_Machine_Old_PrivateKey: String? = null,
    val webmeV_Machine_Old_PrivateKey_Certificate: String? = null,
    val webmeV_Machine_Old_PublicKey: String? = null,
    val webmeV_Machine_Old_SRSCertificate_MEVWEB_SEV_ALIAS: String? = null,
    val webmeV_Machine_Old_SRSCertificate_certif: String? = null,
    val webmeV_Machine_Old_SRSCertificate_certif_PSI_ALIAS: String? = null,
    val webmeV_Machine_TimeZone_L: String? = null,
    val webmeV_SerialMEVWEB_SNumber: String? = null,
    val webmeV_SerialSRS_SNumber: String? = null,
    val webmeV_Software_CertificateVersion_VERSIPARN: String? = null,
    val webmeV_Software_Version_VERSI: String? = null,
    val webmeV_SystemMode_APPRLINIT: String? = null,
    val webmeV_UserAuthorizationCode_CODAUTH_O: String? = null,
    val webmeV_UserCountryISO_C: String? = null,
    val webmeV_UserDossierNumber_GN: String? = null,
    val webmeV_UserGSTNumber: String? = null,
    val webmeV_UserProvanceISO_ST: String? = null,
    val webmeV_UserQSTNumber_OU: String? = null,
    val webmeV_UseriDentificationNumber_CN: String? = null
)
