/*
 * Bundles the four collaborators a request needs: network, platform information, encryption and
 * result building. An instance can only be made through Builder, which will not build unless all
 * four are set. The getters hand back the same objects given to the builder, and since the class
 * has no setters the set stays fixed after build.
 */
package kr.co.callalin.toy.api.request.tools;

import kr.co.callalin.toy.api.request.tools.crypt.NXToyCrypt;
import kr.co.callalin.toy.api.request.tools.net.NXToyNetwork;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.api.request.tools.result.NXToyResultMaker;

public class NXToyRequestTools {

    private NXToyNetwork network;

    private NXToyPlatformInfo platformInfo;

    private NXToyCrypt crypt;

    private NXToyResultMaker resultMaker;

    /**
     * Private so that Builder.build, with its null checks, is the only way to create an instance.
     */
    private NXToyRequestTools(NXToyNetwork network, NXToyPlatformInfo platformInfo, NXToyCrypt crypt, NXToyResultMaker resultMaker) {
        this.network = network;
        this.platformInfo = platformInfo;
        this.crypt = crypt;
        this.resultMaker = resultMaker;
    }

    public NXToyPlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    public NXToyNetwork getNetwork() {
        return network;
    }

    public NXToyCrypt getCrypt() {
        return crypt;
    }

    public NXToyResultMaker getResultMaker() {
        return resultMaker;
    }

    /**
     * Each setter returns the builder for chaining; calling a setter again replaces the earlier
     * value, and the builder can build more than once.
     */
    public static class Builder {

        private NXToyNetwork network;

        private NXToyPlatformInfo platformInfo;

        private NXToyCrypt crypt;

        private NXToyResultMaker resultMaker;

        public Builder setNetwork(NXToyNetwork network) {
            this.network = network;
            return this;
        }

        public Builder setPlatformInfo(NXToyPlatformInfo platformInfo) {
            this.platformInfo = platformInfo;
            return this;
        }

        public Builder setCrypt(NXToyCrypt crypt) {
            this.crypt = crypt;
            return this;
        }

        public Builder setResultMaker(NXToyResultMaker resultMaker) {
            this.resultMaker = resultMaker;
            return this;
        }

        /**
         * Checks run in the order network, platformInfo, crypt, resultMaker, so only the first
         * missing part is named in the exception message; a plain checked Exception is thrown, so
         * callers must catch or declare it.
         */
        public NXToyRequestTools build() throws Exception {
            if (network == null) {
                throw new Exception("need NXToyNetwork");
            }
            if (platformInfo == null) {
                throw new Exception("need NXToyPlatformInfo");
            }
            if (crypt == null) {
                throw new Exception("need NXToyCrypt");
            }
            if (resultMaker == null) {
                throw new Exception("need NXToyResultMaker");
            }

            return new NXToyRequestTools(network, platformInfo, crypt, resultMaker);
        }
    }

}
