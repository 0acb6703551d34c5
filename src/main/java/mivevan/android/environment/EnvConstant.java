package mivevan.android.environment;

/**
 * Lowercased names become meta-data key suffixes, e.g. DAILY2 gives "_daily2".
 */
public enum EnvConstant {

    INVALIDE, //无效环境

    RELEASE, //发布环境

    RELEASE_BETA,

    PRECAST,

    DAILY, //日常环境

    DAILY2, //日常环境

    MOCK,

    SPEC,
}
