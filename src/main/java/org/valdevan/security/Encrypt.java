package org.valdevan.security;

/**
 * <p>
 * ClassName: Encrypt
 * </p>
 * <p/>
 * <p>
 * 加密解密算法枚举类.
 * </p>
 */
public enum Encrypt {

    /**
     * <p>  Md5加密解密算法.</p>
     */
    MD5 {
        // getName returns the standard algorithm name, which can differ from the constant name.
        @Override
        public String getName() {
            return "MD5";
        }
    },
    /**
     * <p> SHA_1 加密解密算法</p>
     */
    SHA_1 {
        // "SHA-1" has a hyphen; the constant SHA_1 cannot.
        @Override
        public String getName() {
            return "SHA-1";
        }
    },
    /**
     * <p>  DES 加密解密算法</p>
     */
    DES {
        @Override
        public String getName() {
            return "DES";
        }
    },
    /**
     * <p>  AES 加密解密算法</p>
     */
    AES {
        @Override
        public String getName() {
            return "AES";
        }
    },
    /**
     * <p> RSA 加密解密算法</p>
     */
    RSA {
        @Override
        public String getName() {
            return "RSA";
        }
    };

    /**
     * <p>
     * 获取算法的名称.
     * </p>
     *
     * @return
     */
    public abstract String getName();
}
