package org.valdevan.security;

/**
 * <p>
 * ClassName: LicenceType
 * </p>
 * <p/>
 * <p>
 * 证书类型枚举类.
 * </p>
 */
public enum LicenceType {

    /**
     * <p> 证书格式</p>
     */
    X_509 {
        // "X.509" is the certificate factory type name, not the constant name.
        @Override
        public String getName() {
            return "X.509";
        }
    },
    /**
     * <p>密钥库格式</p>
     */
    JKS {
        // The JKS and PKCS12 names are keystore type names.
        @Override
        public String getName() {
            return "JKS";
        }
    },
    /**
     * <p> PKCS#12的标准格式</p>
     */
    PKCS12 {
        @Override
        public String getName() {
            return "PKCS12";
        }
    };

    /**
     * <p>  获取证书的名称.</p>
     *
     * @return
     */
    public abstract String getName();

}
