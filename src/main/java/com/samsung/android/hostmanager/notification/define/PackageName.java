/*
 * Holds string constants grouped into nested abstract holder classes that carry only static final
 * fields. Almost every value is computed once, when its holder class is first initialized, by
 * passing a string argument to NotificationSharedUtil.getRealPackageName; callers then read the
 * stored result. Some fields reuse a field of another holder instead of calling the resolver
 * again, which makes that other holder initialize first. Virtual and one field in
 * Samsung.Application are plain literals, so they are compile-time constants, while the resolved
 * fields are not and cannot serve as switch case labels.
 */
package com.samsung.android.hostmanager.notification.define;

import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

/**
 * Acts only as a namespace and declares no fields or methods of its own. Each nested holder
 * initializes separately, so reading one group does not resolve another group's strings unless the
 * first group aliases the second.
 */
public class PackageName {

    /**
     * Holder classes are abstract and have nothing but static fields, so there is nothing to
     * instantiate. All fields of Google resolve together, in textual order, the first time any one
     * of them is read.
     */
    public static abstract class Google {
        /**
         * The literal is only the input to the resolver. Compare against the field, because it
         * holds whatever getRealPackageName returns, which need not match the argument text.
         * Samsung.Application.MESSAGE_OLD is assigned from this field, so editing the argument
         * here changes both names.
         */
        public static final String MESSAGE_OLD              = NotificationSharedUtil.getRealPackageName("63338d23f11c1a9d499f0debd70dc6b31946c7ceb3a5232dfff60fc7de2354af");
        /**
         * Built from a different argument than MESSAGE_OLD, so the two are separate entries;
         * Samsung.Application aliases only the old one.
         */
        public static final String MESSAGE                  = NotificationSharedUtil.getRealPackageName("fd794caba1ac001b145ba1d48e173981011cf3cca57318de5000f250480d353d");
        /**
         * Samsung.Application.CALL is assigned from this field, so the two names always hold the
         * same reference and change together.
         */
        public static final String CALL                     = NotificationSharedUtil.getRealPackageName("com.android.phone");
        /**
         * Built from a different argument than CALL, so the two fields can hold different values,
         * and a check meant to cover both must test each one.
         */
        public static final String INCOMING_CALL            = NotificationSharedUtil.getRealPackageName("com.android.server.telecom");
        /**
         * Samsung.Application.DIALER_OLD copies this field, so both names share one value; DIALER
         * below is resolved separately.
         */
        public static final String DIALER_OLD               = NotificationSharedUtil.getRealPackageName("com.android.dialer");
        public static final String DIALER                   = NotificationSharedUtil.getRealPackageName("com.google.android.dialer");
        public static final String CLOCK_OLD                = NotificationSharedUtil.getRealPackageName("5f8b230d7ae4a0d883766c4e9b0e5b171c9592f7f6b61d6c8b7d00fdb57c8919");
        public static final String CLOCK                    = NotificationSharedUtil.getRealPackageName("3a3296a477573faad4b2fe353f4d15c7bf5dad2cf2eb7f068fe057a5c2afcc3a");
        /**
         * Samsung.Application.CALENDAR_OLD copies this field rather than resolving its own
         * argument.
         */
        public static final String CALENDAR_OLD             = NotificationSharedUtil.getRealPackageName("43634a3748fda6a6b78f6fd5598d0ad9a3ff36d6b9b4fe9d147041ab292cfbc7");
        public static final String CALENDAR                 = NotificationSharedUtil.getRealPackageName("3096d03fd67f8424c607b6922f84b08903c9abedad4eb546791037639cc6c6f1");
        public static final String GMAIL                    = NotificationSharedUtil.getRealPackageName("a2f1115ae1c30a897cd323ef0996a2051528f156cb5b038ac42b20c6625f4136");
        public static final String GOOGLE_PLAY_MAGAZINE     = NotificationSharedUtil.getRealPackageName("263ef4cbb86fb778e117049e8a852a5e94b15d3c1d938d2557f1d5ffeb38e510");
        /**
         * Passes exactly the same argument as GOOGLE_PLAY_MAGAZINE above, so both fields come from
         * identical input. A lookup keyed on these values cannot tell the two names apart if the
         * resolver returns equal strings for equal input.
         */
        public static final String GOOGLE_PLAY_NEWS_STAND   = NotificationSharedUtil.getRealPackageName("263ef4cbb86fb778e117049e8a852a5e94b15d3c1d938d2557f1d5ffeb38e510");
        public static final String GOOGLE_PLUS              = NotificationSharedUtil.getRealPackageName("9942ae3de83ef2f334c185cd544d4caf0095f1149c50041da5627aa272bd4f53");
        public static final String GOOGLE_DRIVE             = NotificationSharedUtil.getRealPackageName("893c6c86bc82b8f63a0bdd7a6995c3a3a2ef529e91e1379ca8da6c9c2e934f83");
        public static final String HANGOUT                  = NotificationSharedUtil.getRealPackageName("eb17a7020a70a4491396d68f75ff79310db5744399303ad5877a54557668e865");
        public static final String GOOGLE_SEARCH            = NotificationSharedUtil.getRealPackageName("f63807f0530a97962b9a42cace13edd013f2ba754e9f94197784579471be9b75");
        public static final String GOOGLE_MAPS              = NotificationSharedUtil.getRealPackageName("61f5747032f2d38770c440213c191768346d0f3f2e5a50315abb0ee3f8cbf677");
        public static final String GOOGLE_PLAY_SERVICES     = NotificationSharedUtil.getRealPackageName("e5182720425068e41baa77aaa36485e3b044813f5f1b9b2f0caea14bf75aaa12");
        public static final String GOOGLE_PLAY_STORE        = NotificationSharedUtil.getRealPackageName("6bc560052007dfb4486f378db708538f170f77123c84987201f47cc30d994169");
        public static final String GOOGLE_PLAY_BOOKS        = NotificationSharedUtil.getRealPackageName("924f9479b29d72054823eb800829218cdb5aab8ff94405048224879b067af50e");
        public static final String GOOGLE_PLAY_MUSIC        = NotificationSharedUtil.getRealPackageName("f9ca64980e2daaa799537e18b64a422637aea251cd626ac8bfff71d8c2381432");
        public static final String GOOGLE_PLAY_GAMES        = NotificationSharedUtil.getRealPackageName("af4d70f26d046891a014af96befbbf2c03fcf7fb306858cb8466200e44861af5");
        public static final String GOOGLE_PLAY_VIDEOS       = NotificationSharedUtil.getRealPackageName("762bf4c3cbfc4cfc375df04ab77449ea74e827e3e8b411df1b6c33feb72b0136");
    }

    /**
     * A single entry. Like every holder, it initializes on the first read of OUTLOOK. An exception
     * thrown inside getRealPackageName at that point surfaces as ExceptionInInitializerError, and
     * later reads of the class then throw NoClassDefFoundError.
     */
    public static abstract class Microsoft {
        public static final String OUTLOOK                  = NotificationSharedUtil.getRealPackageName("6c51993007f6a058ac42630a97f1c0838eb49a8a29aeb1d03e465b7d10abd9fd");
    }

    public static abstract class SKT {
        /**
         * The argument here is readable text, while the neighbouring fields pass opaque strings.
         * Both kinds go through the same call, so the form of the argument says nothing about the
         * value the field ends up holding.
         */
        public static final String T_DIALER                = NotificationSharedUtil.getRealPackageName("com.skt.prod.dialer");
        public static final String T_MESSAGE               = NotificationSharedUtil.getRealPackageName("c33340c961309b045084ec45e373124a411adbc66d42c7372656da8f1c87c656");
        public static final String TCA                     = NotificationSharedUtil.getRealPackageName("46c25aa6ac7178458d4c219ab835e39b8b9cfe4b28c989cf8013e3fc10aea89d");
        public static final String NATE_ON                 = NotificationSharedUtil.getRealPackageName("c7d083484e2362b0da89e8f5583a56c76772430555f1c16fbded7bd7a765f350");
    }

    /**
     * EMAIL and EMAIL_PROVIDER come from different arguments, so they are separate values, and
     * matching one does not match the other.
     */
    public static abstract class Docomo {
        public static final String EMAIL                    = NotificationSharedUtil.getRealPackageName("090666e3c4d2957daf2d683859a21eee8343a3415f32abe949d030ed01a46f7c");
        public static final String EMAIL_PROVIDER           = NotificationSharedUtil.getRealPackageName("bf9ca2f65074d0d753c41ccfb3201b8d3f9d52904ec431fc2063a64c3629d382");
    }

    /**
     * Declares a field named MESSAGE, as Google and Vivo do. Refer to it through the holder name,
     * since statically importing two such holders would make an unqualified MESSAGE ambiguous.
     */
    public static abstract class KDDI {
        public static final String EMAIL_FOR_GREAT          = NotificationSharedUtil.getRealPackageName("727d58a6d3b7fb95835934c559a6c47361870bc069f743411d6e0115376fc33f");
        public static final String EMAIL_FOR_DERAM          = NotificationSharedUtil.getRealPackageName("4366c583383594efc02f04a0ac6fdd2246c56411242df901a33fb52bb04831e3");
        public static final String MESSAGE                  = NotificationSharedUtil.getRealPackageName("aa28313d1149b1a3611e88a31ced8c53829b137cd73f7e85b9b9fe9196f07c0c");

        public static final String MARKET                   = NotificationSharedUtil.getRealPackageName("bda5f69cc549749523768df413bf552dd0b1518c77f9bdcb343076479a519904");
        public static final String DISASTER_ALERT           = NotificationSharedUtil.getRealPackageName("4b61cb5bd3c26576ad3b64e7092ccf82c26c67fb6057805eafdd255f5f283fc5");
    }

    /**
     * Holds one resolved entry, initialized on the first read of MESSAGE.
     */
    public static abstract class Vivo {
        public static final String MESSAGE                  = NotificationSharedUtil.getRealPackageName("4811b75e35992a5d44dd0729f0c1f4c6dd1c0b22ff6039a242dadda84c7d7e2d");
    }

    /**
     * The largest holder. Touching any one of its entries runs getRealPackageName for all of them
     * in textual order: 15 fields, then 5, then 1, for twenty-one calls.
     */
    public static abstract class ThirdParty {
        public static final String KAKAO_TALK               = NotificationSharedUtil.getRealPackageName("7cb5778575601d82ed0768fd4b461662289d67cf2fed06f17a47cc6e9ba5a483");
        public static final String AMAZON_PRELOADER         = NotificationSharedUtil.getRealPackageName("4d243ab199a843e9638799ab3d1a455f3f1c3f99cf98ce0e9db0ad69aa5f0ed3");
        public static final String NAVER_LINE               = NotificationSharedUtil.getRealPackageName("8ab3d13027d353c7d6cd2c554336e5e30e0104449fee256e4942417c8a9ad1fe");
        public static final String WHATS_APP                = NotificationSharedUtil.getRealPackageName("04a1f5ddc4e1c6d0f4b29c1a47e8f0dbf56d3303995bdce4d6e0311afeb4d001");
        public static final String WE_CHAT                  = NotificationSharedUtil.getRealPackageName("1e34be275f0d4ffef3767a0ebddb03d50b6e669ad4ba35dcc8e90d1813302b2b");
        public static final String TELEGRAM                 = NotificationSharedUtil.getRealPackageName("c9d1614367038910661973fc6db7294545302ed0bf4bcdaeb83da98960cdece5");
        public static final String QQ                       = NotificationSharedUtil.getRealPackageName("1d47ed0aadf712ce2c80eb1fc2939439e5095e025bb35d76977f2207ca184434");
        public static final String BAND                     = NotificationSharedUtil.getRealPackageName("459721878b4bb2d2c2155d1a3b940553c9707bacd082672c8dda67930ea5ef47");
        public static final String FACEBOOK_MESSANGER       = NotificationSharedUtil.getRealPackageName("29e4aa19541d6c1c2bfdae8331183c15790bab4c13e86ab3ff3ed65738c852cb");
        public static final String FACEBOOK                 = NotificationSharedUtil.getRealPackageName("1191b6d2199790c5bad2b8c3d678c2aa41a23e2809ce7aa9fbec8778bc5c2973");
        public static final String DROPBOX                  = NotificationSharedUtil.getRealPackageName("9385b382f4b44b0de3b7022dc6fbfbb70f0f5bbcdfc469e6bd2b3555c48b753f");
        public static final String INSTAGRAM                = NotificationSharedUtil.getRealPackageName("1b707952995acc2fa233c12791f7f15b9add64d7b787d89aa78aac435ba25f32");
        public static final String TWITTER                  = NotificationSharedUtil.getRealPackageName("e2e7f0db7f83fdf6e77307c76c52171d99ca13fd8078a04423f7197440310808");
        public static final String DIO_DICT_4               = NotificationSharedUtil.getRealPackageName("31188488cbf354ebbad93be1656dd1a5017c663e9edcc99f4dcf8c1e557783d0");
        public static final String SNAP_CHAT                = NotificationSharedUtil.getRealPackageName("5bb4ee3ca0497e250462cb9c18d75a4d96659d2870bf268c0b09de5ba09df8dc");

        /**
         * The blank lines only separate groups; every field in this holder is resolved the same
         * way, whatever its position.
         */
        public static final String VIVER                    = NotificationSharedUtil.getRealPackageName("904c419a1f913ba1e408afecda69e213afaa3213836ef05822f2cfde95bfa4ed");
        public static final String MESSAGE_LG               = NotificationSharedUtil.getRealPackageName("8816ebc1fc86dfbb72bb5c6ac9a88a49a60cd886f0be6d9b5cc049b1f219cd58");
        public static final String MESSAGE_HTC              = NotificationSharedUtil.getRealPackageName("13fbdcac7fc27ae325614039e614c1f46120e1381ec1005aa0ae0caa8b7acf8b");
        public static final String MESSAGE_PANTECT          = NotificationSharedUtil.getRealPackageName("02c9bac1891c881af9484d49bbca8be9297418e02fcb1a387f651e87145a181e");
        public static final String MESSAGE_SONY_ERICSSON    = NotificationSharedUtil.getRealPackageName("16744dd0f7e62d6d50323c21508ae6bb4c32789fea10614a1df41acf04f7f459");

        public static final String PLUU_PACKAGE_VIEWER      = NotificationSharedUtil.getRealPackageName("aae5f4eb819ab726f6a3a6eaa8c71be3cdf68430af7b17f0292f8b78da2cb6ba");
    }

    /**
     * Holds no fields itself, only the Application, Service and Internal holders, each initialized
     * on its own first use.
     */
    public static abstract class Samsung {
        /**
         * Mixes three kinds of field: values resolved here, four aliases of Google fields (CALL,
         * MESSAGE_OLD, CALENDAR_OLD, DIALER_OLD) and one plain literal (DIALER_ICON_ACTIVITY).
         */
        public static abstract class Application {
            /**
             * Google.CALL is not a compile-time constant, so reading it triggers Google's
             * initialization. The first use of Application therefore also resolves every Google
             * entry before this assignment completes.
             */
            public static final String CALL             = Google.CALL;
            public static final String MESSAGE          = NotificationSharedUtil.getRealPackageName("4179ba50f2bd9f021691331e7eb5f948e393b5babb5d493b0d208f6081512da5");
            /**
             * A reference to the Google field's already resolved value, not a second resolver
             * call, so the two names can never differ.
             */
            public static final String MESSAGE_OLD      = Google.MESSAGE_OLD;
            public static final String CALENDAR_OLD     = Google.CALENDAR_OLD;
            public static final String MEMO             = NotificationSharedUtil.getRealPackageName("da5611b498b6d7f0be4604149bf69dd7f91fe2b2d4e80077f232bcb6c73ee640");
            public static final String CONTACTS_OLD     = NotificationSharedUtil.getRealPackageName("336bf271143fd0cf1534011c008c621566b3702fedee6c52c67bad39b4f8f726");
            public static final String CONTACTS_OLD_2   = NotificationSharedUtil.getRealPackageName("9d409d3718b4befb79a362eaba4deb1e1cd189989b33a46cce6fd6a58c7a42af");
            public static final String CONTACTS_OLD_3   = NotificationSharedUtil.getRealPackageName("80ef20b9eb8d88aec1d03cb831461420aa60aaa6f8714f20e171f741be64a269");
            public static final String EMAIL            = NotificationSharedUtil.getRealPackageName("2edf3c9ffb718d84d7ea3d88d205724f5c2499a8e41eb5bf12d1f352a90fdd52");
            public static final String CAMERA           = NotificationSharedUtil.getRealPackageName("bbc721ddc04c9ca6febbde36e42a82ce80e4431aed83717659a0a8d4173aba2a");
            public static final String DMB              = NotificationSharedUtil.getRealPackageName("3f2f2ad5768d3e07b593d7bf52e65e4903212eb0b1e6b52ac28789957ed23aaa");
            public static final String GALLERY          = NotificationSharedUtil.getRealPackageName("172db225d62455197e816713bfedeba13d9c963e7f1468a7ecea535f6998beec");
            public static final String SYSTEM_UI        = NotificationSharedUtil.getRealPackageName("a6b9513b47c9238099016be1e6e56dae97fbe92aa45e616354394219f90fbb02");
            public static final String CONTACTS         = NotificationSharedUtil.getRealPackageName("c466e1b1fe875a626deace94354f12501354f670d296f82664116c5d1332d75a");
            public static final String ALARM            = NotificationSharedUtil.getRealPackageName("com.sec.android.app.clockpackage");
            /**
             * Differs from ALARM's argument only by a suffix, but it is resolved separately, so a
             * check for ALARM does not cover this entry.
             */
            public static final String ALARM_CHINA      = NotificationSharedUtil.getRealPackageName("com.sec.android.app.clockpackagechina");
            public static final String MUSIC            = NotificationSharedUtil.getRealPackageName("7e764204bc6da85223aca38070266d85dfbf3ff89796417c26ab59f0203133ec");
            public static final String MUSIC_CHINA      = NotificationSharedUtil.getRealPackageName("6f3f1fe31571866734cfeae11aaa293a7e1f1133bba1dfde2287d699b62e20fe");
            public static final String KEY_STRING       = NotificationSharedUtil.getRealPackageName("995f32a2b97f7975a94a7d04bdd8265343a53f36e9d9cff8208c0854acad0373");
            public static final String SETTINGS         = NotificationSharedUtil.getRealPackageName("48f96ab723a440c715fa22ccebbbde72f8363abde37074beff64c14c221c5fa4");
            public static final String MY_FILES         = NotificationSharedUtil.getRealPackageName("3c79d5be3e571cc269d0062077defefa6187e65c438896c8122f3bc94dfc5303");
            public static final String CALCULATOR       = NotificationSharedUtil.getRealPackageName("9682a9def7265c41196aed02e828cd09423d0decc47d0eee6672eaba757edfa6");
            public static final String REMINDER         = NotificationSharedUtil.getRealPackageName("ac9490291fb79ba4f4c2c8c4a21f18f457b77488c55dfc4b70a3a9765756d4ba");
            public static final String ACTION_MEMO      = NotificationSharedUtil.getRealPackageName("87ddb07a3a96ae3b95d4871ce99c852d5f07b31a127e77f4ce7ed641ae63b26f");
            public static final String CALENDAR         = NotificationSharedUtil.getRealPackageName("6c18149a0096d66e6ef55cf96e4f7e0929bb040c76da6d9e28e4f4342fac3ff8");
            public static final String DEV_TOOLS        = NotificationSharedUtil.getRealPackageName("86b62353e152c2f65eb2481af5796434632a9cc8265fdca6c19d88f235f357b7");
            public static final String EMAIL_OLD        = NotificationSharedUtil.getRealPackageName("e5a54cee5b280a2b35893a9b45f576bc7fcb0d384de6a41bbcad8aa653a89f7c");
            public static final String EMAIL_OLD_UI     = NotificationSharedUtil.getRealPackageName("d28dde594acfaf48084c419eb35b40e512846b5f0ff06bcad5fbc69545a6c1e4");
            public static final String EMAIL_OLD_SYNC   = NotificationSharedUtil.getRealPackageName("1d753d4c56542c0fb255b64df0e9720628fb25857d6b0887a65cfbf84e531bc3");
            /**
             * The only email entry in this holder built from a readable argument. It is resolved
             * independently of EMAIL, EMAIL_OLD, EMAIL_OLD_UI and EMAIL_OLD_SYNC, which gives five
             * distinct email inputs here.
             */
            public static final String EMAIL_L_OS_MR_OR_OVER = NotificationSharedUtil.getRealPackageName("com.samsung.android.email.provider");

            /**
             * Built from its own argument, unlike DIALER_OLD below, which copies
             * Google.DIALER_OLD. Google.DIALER is a third, separate value.
             */
            public static final String DIALER           = NotificationSharedUtil.getRealPackageName("com.samsung.android.dialer");
            public static final String DIALER_OLD       = Google.DIALER_OLD;
            /**
             * A plain literal that never passes through the resolver, so it is a compile-time
             * constant, unlike its neighbours. It starts with a dot, the Android form for a class
             * name relative to its package.
             */
            public static final String DIALER_ICON_ACTIVITY           = ".DialtactsActivity";
            public static final String VOICE_RECORDER     = NotificationSharedUtil.getRealPackageName("55fff2786314b0cf4b46f99d871488547ab995e636781594a070887403d2c8fb");
            public static final String VOICE_RECORDER_OLD = NotificationSharedUtil.getRealPackageName("858887b52fbe7ab5537e8b4e7d8bc552b4a8f8672c5da84d6b4efceab9d24c58");
            public static final String LED_COVER        = NotificationSharedUtil.getRealPackageName("a21f9a73cefcd37572e5a7e197bc02dc5f01579b4abafa2ec10fccc74ebeb919");
            public static final String LED_BACK_COVER   = NotificationSharedUtil.getRealPackageName("a6c47ea0945def368cdeaac669fd5e28647dc2c7cf2a2ffb9d8a7a5da4faeb38");
            public static final String VIDEO            = NotificationSharedUtil.getRealPackageName("9d92bdf83e381c08cb4683fa9ecc6ade695c17946edc997c7b89b0d87fdc95df");
            public static final String VIDEO_LIBRARY    = NotificationSharedUtil.getRealPackageName("da5307ea1d805770b5b783ace294827ac2771b3daac3bac82e9a7082cd48e9e2");
            public static final String VIDEO_LIBRARY_OLD= NotificationSharedUtil.getRealPackageName("4f6bcfdd4c49ccb5df3158db15c3a5bce9de613431f10e087c86204f54ab3d62");
            public static final String SOUND_DETECTOR   = NotificationSharedUtil.getRealPackageName("5ffff48e4811703020523ef0361bdf6f02bf4cd659c07e355bcd8752c5391560");
            public static final String SOUND_DETECTOR_FOR_T   = NotificationSharedUtil.getRealPackageName("d90798e933a8eee00992140c06a9f96f60ddb43c99f87ca50871f1da5c35fbb1");
            public static final String WEATHER = NotificationSharedUtil.getRealPackageName("bb51667ba806ef355fec05a454c268a59a57052bb760d625f6669a3362b23aaa");
            public static final String WEATHER_DAEMON = NotificationSharedUtil.getRealPackageName("45d79d6107033a3b381d47e0d2e9361acd84b25fd2d6c060a40cbb7434e24c70");
            public static final String VOLTE_CONFIGURATION = NotificationSharedUtil.getRealPackageName("2094333fcdbc08c3f57a16d78d58d9cf4f1722dfbf1c59a4b3233702c0ca72cc");
            public static final String GEO_LOOKOUT = NotificationSharedUtil.getRealPackageName("128e43bb2c59d718a29b6527099bb6e2ce598862dd081d53e42002431811fadc");
            public static final String SMART_ASSISTANT = NotificationSharedUtil.getRealPackageName("acb1fd648eb0560f70cd188e672cd2b91bdd0e7b8e5778e37d9d6252792ad719");
        }

        /**
         * Several arguments here reappear word for word in Internal, so those pairs are built from
         * identical input.
         */
        public static abstract class Service {
            public static final String CHAT_ON = NotificationSharedUtil.getRealPackageName("fca498448d2b42b6bf376f4ff4bc30a90b839c71f80d295f8659b95abd0203f3");
            /**
             * Same argument as Internal.KNOX_MESSENGER. Each holder resolves it on its own instead
             * of one field aliasing the other.
             */
            public static final String KNOX_MESSANGER = NotificationSharedUtil.getRealPackageName("a3fb8aa668a9f7fd2e1bcb765eb8c0d09759001141ad9c71a10352ee831db71b");
            public static final String KNOX_PORTAL_EMAIL_STUB = NotificationSharedUtil.getRealPackageName("8ee5555712a63aaee30ba7a5d7b196fe394acdc78dca311124fc7fe6c362b8e9");
            /**
             * Same argument as Internal.MOBILE_SINGLE, even though the two names differ.
             */
            public static final String KNOX_PORTAL = NotificationSharedUtil.getRealPackageName("bae9b69e8e4f5dbb1165a2aaa2bee435c43e0a1e7a3aaa6686c3781e1e47d788");
            public static final String SAMSUNG_APPS = NotificationSharedUtil.getRealPackageName("057f8f9f5ef1f5d5b959353ee000543bf16c1dae0feb85aeaa401e471d9635d4");
            public static final String GROUP_PLAY = NotificationSharedUtil.getRealPackageName("f104a3456a8e3f0891c08658b4b725be654fd752f0da4e8abc62cd23c25799e5");
            public static final String PEN_UP   = NotificationSharedUtil.getRealPackageName("89529d8e3c0199be3e3961398c055cafaf6d68999a6aa486ed6d98cf629c3437");
            public static final String S_VOICE   = NotificationSharedUtil.getRealPackageName("8f9e552fe19459a173964d53923a9085a5374d8b388140500bc2b084d0079d56");
            public static final String SCRAPBOOK   = NotificationSharedUtil.getRealPackageName("ed95f2a1cbc9959ca68f1e20a74e22f563401c985e6d6e7edd025c6a07672d84");
            public static final String KIDS_MODE   = NotificationSharedUtil.getRealPackageName("7ecfa69602b06899dc51a0f5bc04cf111077394c3986de44ec1e430630dcc3ff");
            public static final String KIDS_MODE_INSTALLER   = NotificationSharedUtil.getRealPackageName("8b343c8a1590a693789fcbbce6692e9ccb0019b3915bb140f24c75447f0b620b");
            public static final String SAMSUNG_HEALTH   = NotificationSharedUtil.getRealPackageName("1233e524a113224b80b222f92769509efb94f149179c4c00f6af670ba6ed80ef");
            public static final String SAMSUNG_PAY   = NotificationSharedUtil.getRealPackageName("6427ef9cd5974d273e961f6c0784be73522700f1d6e62f91633373b274590ce7");
            public static final String SAMSUNG_PAY_GEAR   = NotificationSharedUtil.getRealPackageName("e19ec9b3695c067ba46b0fe5c7ee10d6c81cd68397f46c7c13f71219429a007d");
            public static final String SAMSUNG_WALLET = NotificationSharedUtil.getRealPackageName("ebb9145ab15a8cbc394f03f8abf064b2060d230ca3238670f96000cdae471098");
            /**
             * Same argument as Internal.KNOX_PORTAL_UI, resolved again in that holder.
             */
            public static final String KNOX_PORTAL_UI       = NotificationSharedUtil.getRealPackageName("b715ba3d690f60ed9c4c30449f947e96fafcf51b631681361b409e9b4a96d802");

            /**
             * Nested inside Service but initialized on its own, so reading a Widget field does not
             * resolve the Service entries, and the reverse also holds.
             */
            public static abstract class Widget {
                public static final String ACCU_WEATHER_AP   = NotificationSharedUtil.getRealPackageName("2f24f47ee2775efe7054f045098256fea3128e60a18a6b9700e2f8d1ae14ed16");
                public static final String ACCU_WEATHER_AT   = NotificationSharedUtil.getRealPackageName("7d10987becf61e451951cdab7c1db419a880eb41d312caf201e5d139b03ffe7d");
                public static final String K_WEATHER_AP      = NotificationSharedUtil.getRealPackageName("b81d6ca5be19e41ec613367ede529c3d646b77f7f3d652551b99c8eabfb48f16");
                public static final String K_WEATHER_AT      = NotificationSharedUtil.getRealPackageName("d18d0484d50af3855b223499f9f1c048ce31f85532bfd1c5641bdd9a285d080f");
                public static final String CMA_WEATHER_AP    = NotificationSharedUtil.getRealPackageName("b11d5ed9441e45faee9193d4ac9eacec7989cb07d7ed5860fb5e3574d884017b");
                public static final String CMA_WEATHER_AT    = NotificationSharedUtil.getRealPackageName("95e97963c89cd58f30386ab508cb7517c68b7d4d7c5a9d2903599bf0d457faad");
            }
        }

        /**
         * Each of its three fields repeats an argument already used in Service. Initializing
         * Internal therefore calls the resolver three more times for inputs that Service also
         * resolves.
         */
        public static abstract class Internal {
            public static final String KNOX_MESSENGER = NotificationSharedUtil.getRealPackageName("a3fb8aa668a9f7fd2e1bcb765eb8c0d09759001141ad9c71a10352ee831db71b");
            public static final String KNOX_PORTAL_UI = NotificationSharedUtil.getRealPackageName("b715ba3d690f60ed9c4c30449f947e96fafcf51b631681361b409e9b4a96d802");
            public static final String MOBILE_SINGLE = NotificationSharedUtil.getRealPackageName("bae9b69e8e4f5dbb1165a2aaa2bee435c43e0a1e7a3aaa6686c3781e1e47d788");
        }
    }

    /**
     * Unlike every other holder, these fields are string literals and so compile-time constants.
     * The compiler copies them into each class that reads them, so changing one requires
     * recompiling those readers. Reading them also does not initialize Virtual, and they can serve
     * as switch case labels, which the resolved fields cannot.
     */
    public static abstract class Virtual{
        /**
         * Plain words with no dots that never pass through getRealPackageName, so a comparison
         * against them matches exactly the text shown.
         */
        public static final String MESSAGES         = "messages";
        public static final String CALL             = "call";
        public static final String EMAIL            = "email";
        public static final String ALARM            = "alarm";
        public static final String CALENDAR         = "calendar";
        public static final String VOICEMAIL        = "voicemail";
        public static final String MISSEDCALL       = "missedcall";
    }

}
