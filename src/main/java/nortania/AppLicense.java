/*
 * Specializes the license check for this application. The constructor points the inherited checker
 * at the settings directory and license file from the application context, and passes it the
 * version and a named logger. The two overrides supply the checker's candidate keys and widen
 * which keys count as known. getCandidates returns a fixed list, and isKnownKey tries the
 * inherited test before comparing the serial against fixed literals.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AppLicense extends LicenseChecker {

  public AppLicense(@NotNull AppContext appContext, @NotNull VersionInfo version) {
    // Java requires the super call to come first, so the base checker already holds the settings
    // directory, version and logger when the license file is set on the next line.
    super(appContext.getSettingsDirectory(), version, LoggerFactory.getLogger("nortania.license"));
    this.setLicenseFile(appContext.getLicenseFile());
  }

  @Override
  protected List getCandidates() {
    // Returns two candidates in a fixed order, each built from two key strings and a license type.
    // The first passes null for the type and the second passes nonCommercial. List.of makes the
    // list immutable, so callers cannot add or remove candidates.
    return List.of(
        new KeyCandidate("87d-E8Ydi-Onvc1-XmKcg-qVQ3l-iS3oa-epqye-yq3f5-9DjYk-0YpjX-<jI4j-mvx2z-wll>j-WqqdQ-7hwYr-FIFF9-80pbX-oh6oi-1Wgiq-fQG9p-6<b9>-9e9RR-qgo3n-wO37k-zo1Av-mQgYl-BBz1X-z5FXr-TAX7z-aIcuT-DP5k1-g>1A2-0h<9x-DUiA2-xQmdd-Djw4A-OIsWm-k071s-bmocY-Ez27V-edipF-RoM40-nVX<r-O3nm1-PqVyk-<y8lK-rAFJa-VHcLT-fkIaU-VMu<N-6HsPV-HUPaU-l4bL3-ewjpw-npmVV-9<tWj-FjY0C-ICh9r-tXTRd-YG6zC-ccs4f-mBG8D-GEB6K-is6xL-hvj0Z-uDYIF-4mBQH-N<zi2-mbfuN-o0X5j-ojwjE-LlPFg-dKO1l-JNmr4-AnV8u-fJYYm-7hxe<-sCtc2-ravrD-DfTcS-NEcfi-QXBk6-JirM9-uVQUt-jk8RD-jR<fI-4qNOH-xr3S1-bgaZT-JiC9I-xLToO-vVEfQ-mtjWi-8M1Bf->I5Zb-oW8sW-YTT9n-gbzGE-1Ou7h-oX0sJ-vLyNM-NvRbD-kDIWd-N1hzA-G<ueF-QPaLi-Z8ylU-TOKar-am8bk-5K<4>-eRe90-BZF5X-tBYAm-gjcx3-WQzGa-PCQLq-qj0xJ-bMhTv-wDXCL-ecg3z-yMPO5-W7R21-XXr78-RiaMV-5gHIu-8q2qe-l4pBT-yN9vR-26qKJ-5JXqi-6iTh<-pg<vj-U<xWY-Kv45x-P2B5R-YULnu-BdG0l",
            "2m-3pta9-3Wip3-hH3G>-DA3y8-ISDXT-k3rwo-Xuu<8-HtuVY-JC<bh-IVONU-8uO58-<QRW9-AnENa-<Q02k-2ovHS-uOylV-M5frW-NxKpw-8h5dV-kymyA-1FSLZ-HhOuq-7Un2e-pk<VI-Zt7I>-rE6b5-VmYQF-Q<yFU-KDErb-fB9jH-WFmFJ-OHp1x-iPLDL-gGSUi-8Rr4m-hrsWT-uj2Rg-qZHWJ-Bm0fM-vZrXR-Fcj9c-5IXen-hSxyN-l2nCJ-QzK>W-9MgRE-OwASF-VKLYz-yoe5B-O7TjZ-GeOV>-ChYOy->Pr1u-g8iRs-2bqHG-oVGh9-CqZ53-l8Em7-Yo2vf-qsvyx-hePbO-FgcpI-AlJmI-<2b0v-OWI9K-wuo8k-jXbaS-glnW5",
            null),
        new KeyCandidate("A8v-aKj5V-T9wo9-ZvBhF-cePE4-aQ6Yp-xXADH-rulfG-eCNX5-ehuK0-3Yn5F-jrcLU-mNqvo-ntIbE-EIWvZ-MGm97-iWMPn-MB49O-2LNRk-yUtVV-J8siM-xil3R-bky>L-N31Sq-A>Mk<-tIHXd-ZqODD-n9ysI-<i<Ka-EwC5r-IX8UG-lwpJq-ENysA-QyPft-3st>w-VFY<n-GvpK>-wQBZT-nxTqP-MEzSm->OdGN-4JPzf-NngPK-2BuTM-HZx>x-jAKNa-HXmpS-f2rq7-LTYsI-rkAld-adQbj-tUSWq-zKJPl-uKT1K-uqgVu-xX118-zw8bv-TGRDK-kx0GK-EDNzu-VWxAQ-1ShFX-wBvnj-qVecg-uD9sH-lHlB3-QtI9S-cspLv-hlWD2-p5804-b0dvp-3PC7J-W1WAu-WFjXL-x7rrp-cWsCi-f<bGk-xsDRH-kll8z-SWFDG-DfXAg-uaMPQ-dL>H>-wzruv-QhXM5-I1n<Q-FPgvc-OIgpm-2Pu>K-q15zI-77js1-mLIDH-W2Mlz-VfrKA-kmn7T-fPPUr-aPnFn-wsCoa-kuMWq-eSqCu-HoSUo-IFTB6-GE0m7-Yocr7-<x2Dt-EDGp0-N91>C-m>O8F-wPOOM-zRbnj-OK2sL-vDms9-afpiV-N>>61-uclHU-OcZhW-Xxphi-xKeCv-u5Ghz-2rrD3-Fiy0N-O9nVY-uW9Rl-otY>k-i1Rh<-yotN7-7sIdv-mnZoK-4Alx<-0PgHA-GQffS-OHWt0-Z>WbY-ddegC-Rm>HT-HbAwY-nlxrT",
            "2I-KEC<X-oTrRr-YC64E-xoMzM-9XWNq-qVMgQ-v5A<D-hyra1-N5qkB-2SIL>-P>uQY-h6dlC-Dtiq<-I1V5h-WlFth-Y0UB3-1>zg3-P><iH-koEK4-v3K60-Gd>2A-ydMRv-fF3Fu-Oe1fk-vtn8o-xjPlu-xyZy6-P>XsA-IjpDu-zBrFa-8vifT-WFvT1-CzqZA-g<HaV-9mymc-TUUmT-<LIyl-FrxrS-Xrbjd-zi5Bf-4iO<e-vQzSP-nkEBp-5S<SZ-LRPde-0xXx0-FYnX9-8fqWG-lNXwz-mK2RA-J1p2g-PNasW-o<xFI-ohydb-d5wFc-46pKg-ZYwrf-X6dVL-qYrSd-M97e1-<Bcwo-<yEMl-0vAPA-6>8gF-ZjbLV-Cm4Ig-<i1VV-OusNv",
            LicenseType.nonCommercial));
  }

  @Override
  protected boolean isKnownKey(@NotNull LicenseData licenseData) {
    // getKey must not return null once the inherited check fails. The literal's equals tolerates
    // null, but the first startsWith call would throw NullPointerException.
    final String serial = licenseData.getKey();
    // A key is known if the inherited check accepts it, if the serial equals the one literal
    // exactly, or if it begins with any of twelve fixed prefixes. The || chain stops at the first
    // match.
    return super.isKnownKey(licenseData) || "Kb-gHpoR-wb>eI-3mze9-A5LLz-ayX6b-9IxrG-Ocu1Z-ZR7gj".equals(serial) ||
        serial.startsWith("4hOhgGJhgBJzpgtXsclgnu9wWVgjEdAaRlVC4cIyYn1JgV7sXWU") ||
        serial.startsWith("3CiXxCqU3VsvZIlwAJCfSSN3YLkJ5JTy7jos8gZTQOBFcQMCLqf") ||
        serial.startsWith("5o8Ssh3q5B7UnVidztFtfxKxGta4Ugy35XdcnI7AYSZuyYcBZBa") ||
        serial.startsWith("7qr7YA7VaglbDCEd18UqX5RfHGcKz6ZdaaGLG3edPymLaBtTipa") ||
        serial.startsWith("7sLY3aCRRruTc8TlVt7nXbWL9qhHo1FoXTj2MS1iz5YVZZcWgBZ") ||
        serial.startsWith("3mAHRsPtyPYLZUuSiHvTVfyluHkRyqBOlvSwVoePCo2ScjmAhN1") ||
        serial.startsWith("2GJvZwK8xsUUtP7rAgTbmArD79isv6gPqhh2otWOevFpQkb5AXh") ||
        serial.startsWith("6BeI8Hosuj53rQHGocxj4HSBVOFlDokhRJRSedqiK22JaaH7D8l") ||
        serial.startsWith("74BMVJha4VHLW4bysm9EgmsdFc9LXw3LR7Xie6qOtUqriF693sV") ||
        serial.startsWith("59wygpOllCyvOjvWDDoLOavpW1ppXIqzqUFsfYWrxAWeMAQPkWG") ||
        serial.startsWith("4VOc6nkVbdKhaz9MCzlJPM8MKRYAcalan2h5ksmtotcuXQ5AMxC") ||
        serial.startsWith("7uprXfXtMbYiSHT9gJ2cWexoABlNSZd4IgPoTkELphFamwmlbW5");
  }

}
