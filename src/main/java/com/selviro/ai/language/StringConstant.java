/*
 * Maps a caller-supplied language tag to fixed user-facing strings for call translation: a spoken
 * notice that the voice was synthesized, labels for a speak button and a pause button, and a
 * display name for the language. Each public method first reduces the tag with the private
 * getBaseLang normalizer, then switches on that key with one case per supported code. Codes
 * without a case fall back to English text, or, for names, to the raw input tag. There is no
 * shared state; every method is static and can be called in any order.
 */
package com.selviro.ai.language;

/**
 * Holds no fields and needs no instance, so every lookup depends only on its input tag. Adding a
 * language means one case in each public method, plus a rule in getBaseLang only if its tag would
 * not already reduce to the right key.
 */
public class StringConstant {


    /**
     * Reduces a tag to the key the public switches test. Results are 'en' for null, 'yue' or 'wuu'
     * for the listed dialect tags, 'zh-tw' for traditional-Chinese forms, and 'zh' for other
     * Chinese forms. Anything else becomes the part before the first hyphen or underscore. Unknown
     * codes are passed through rather than rejected, so each caller decides its own fallback.
     */
    private static String getBaseLang(String lang) {
        // Null maps to 'en' instead of throwing. As a result, getLanguageName(null) yields
        // 'English' and the other methods yield their English default text.
        if (lang == null) return "en";
        // Lowercasing first lets 'ZH-TW', 'Zh_Hk' and 'zh-tw' reach the same branches, which is
        // why every case label and substring test below is written in lowercase only.
        String lower = lang.toLowerCase();
        // Exact tags are matched before the pattern rules in default, so a full tag such as
        // 'yue-cn' is claimed here and never split. Tags not listed, such as 'yue_cn' or 'yue-hk',
        // still come out as 'yue' through the generic split at the end, because they do not start
        // with 'zh'.
        switch (lower) {
            // 粤语
            case "yue":
            // This entry has to be listed by hand: the generic split would turn 'cn_cantonese'
            // into 'cn', which no public method has a case for, so it would get English text.
            case "cn_cantonese":
            case "yue-cn":
                return "yue";
            // 吴语
            case "wuu":
            // 'wuu-cn' would also reduce to 'wuu' through the generic split; the explicit case
            // keeps the match independent of that later rule.
            case "wuu-cn":
                return "wuu";
            // Only the first segment survives the generic split below. For example, 'sr-cyrl-rs'
            // gives 'sr' and 'pt_br' gives 'pt'. A hyphen is checked before an underscore, so
            // 'en-gb_x' gives 'en'. Three-letter codes work the same way: 'fil-ph' gives 'fil'.
            default:
                // 繁中
                if (lower.contains("tw") || lower.contains("hk") || lower.contains("hant")) {
                    // The substring test looks at the whole tag, so 'zh-hant', 'zh_tw', 'zh-hk'
                    // and 'zh-hant-tw' all become 'zh-tw'. The startsWith check keeps a tag that
                    // merely contains those letters out of this branch. For example, a bare 'tw'
                    // falls through every rule and comes back as 'tw'.
                    if (lower.startsWith("zh")) return "zh-tw";
                }
                // This test must stay after the traditional check. Every traditional tag also
                // starts with 'zh' and would otherwise collapse to 'zh'. Any remaining tag
                // starting with 'zh', such as 'zh-cn', 'zh_sg' or 'zh-hans', ends here, as does
                // the bare region code 'cn'.
                if (lower.startsWith("zh") || lower.equals("cn")) {
                    return "zh";
                }
                // 通用截取方式：例如 en-us → en
                return lower.contains("-") ? lower.split("-")[0] :
                        (lower.contains("_") ? lower.split("_")[0] : lower);
        }
    }

    /**
     * Returns a full sentence telling the listener that the call went through a call translation
     * app and that the voice was synthesized. For example, 'pt-BR' normalizes to 'pt' and selects
     * the Portuguese sentence. Both 'en-US' and an unknown 'xx' reach default and get the English
     * sentence, because 'en' has no case of its own here.
     */
    public static String getCallTransVoiceTipStr(String lang) {
        String baseLang = getBaseLang(lang);

        switch (baseLang) {
            // 'zh' and 'zh-tw' are the only keys getBaseLang produces for Mandarin-style tags. So
            // the simplified text serves 'zh-cn' and 'cn', and the traditional text serves 'zh-hk'
            // as well as 'zh-tw'.
            case "zh": return "您好，本次通话使用通话翻译应用进行，您听到的声音为语音合成的声音。";
            case "zh-tw": return "您好，本次通話使用通話翻譯應用進行，您聽到的聲音為語音合成的聲音。";
            // 'yue' has its own wording, while the 'wuu' sentence on the next line is identical to
            // the 'zh' one.
            case "yue": return "您好，本次通话使用通话翻译应用进行，您听到嘅声音系语音合成嘅声音。";
            case "wuu": return "您好，本次通话使用通话翻译应用进行，您听到的声音为语音合成的声音。";
            case "es": return "Hola, esta llamada se realizó utilizando una aplicación de traducción de llamadas, y la voz que escuchó fue sintetizada.";
            case "fr": return "Bonjour, cet appel a été réalisé en utilisant une application de traduction d'appels, et la voix que vous avez entendue était synthétisée.";
            case "ar": return "مرحبًا، تم إجراء هذه المكالمة باستخدام تطبيق ترجمة المكالمات، والصوت الذي سمعته كان صوتًا مُركَّبًا.";
            case "hi": return "नमस्ते, यह कॉल एक कॉल अनुवाद एप्लिकेशन का उपयोग करके आयोजित की गई थी, और आपने जो आवाज सुनी वह संश्लेषित थी।";
            case "ja": return "こんにちは、この通話は通話翻訳アプリを使用して行われており、お聞きいただいた音声は合成音声です。";
            case "ru": return "Здравствуйте, этот звонок был проведен с использованием приложения для перевода звонков, и услышанный вами голос был синтезирован.";
            case "pt": return "Olá, esta chamada foi realizada usando um aplicativo de tradução de chamadas e a voz que você ouviu foi sintetizada.";
            case "de": return "Hallo, dieser Anruf wurde mit einer Gesprächsübersetzungsanwendung durchgeführt, und die Stimme, die Sie gehört haben, war synthetisiert.";
            case "it": return "Ciao, questa chiamata è stata condotta utilizzando un'applicazione di traduzione delle chiamate e la voce che hai sentito era sintetizzata.";
            case "ko": return "안녕하세요, 이 통화는 통화 번역 애플리케이션을 사용하여 진행되었으며, 들으신 음성은 합성된 음성입니다.";
            case "tr": return "Merhaba, bu çağrı bir çağrı çeviri uygulaması kullanılarak gerçekleştirildi ve duyduğunuz ses sentezlendi.";
            case "nl": return "Hallo, dit gesprek werd gevoerd met een callvertaal-applicatie en de stem die u hoorde was gesynthetiseerd.";
            case "pl": return "Dzień dobry, ta rozmowa została przeprowadzona przy użyciu aplikacji do tłumaczenia rozmów, a głos, który usłyszałeś, był zsyntetyzowany.";
            case "uk": return "Доброго дня, цей дзвінок було проведено за допомогою додатка для перекладу дзвінків, і голос, який ви чули, було синтезовано.";
            case "fa": return "سلام، این تماس با استفاده از یک برنامه ترجمه تماس انجام شد و صدایی که شنیدید سنتز شده بود.";
            case "he": return "שלום, שיחה זו בוצעה באמצעות אפליקציית תרגום שיחות, והקול ששמעת סונתז.";
            case "th": return "สวัสดีครับ การสนทนานี้ดำเนินการโดยใช้แอปแปลภาษาในการโทร และเสียงที่คุณได้ยินเป็นเสียงสังเคราะห์";
            case "vi": return "Xin chào, cuộc gọi này được thực hiện bằng ứng dụng dịch cuộc gọi và giọng nói bạn nghe thấy là giọng nói tổng hợp.";
            case "sv": return "Hej, detta samtal genomfördes med en samtalsöversättningsapplikation och rösten du hörde var syntetiserad.";
            case "fi": return "Hei, tämä puhelu soitettiin puhelun käännössovelluksella, ja kuulemasi ääni oli syntetisoitu.";
            case "da": return "Hej, dette opkald blev foretaget ved hjælp af en opkaldsoversættelsesapplikation, og den stemme, du hørte, var syntetiseret.";
            // 'nb' and 'no' are separate keys because getBaseLang does not fold one into the
            // other. Here they return the same sentence, and the same holds in both button-label
            // methods.
            case "nb": return "Hei, denne samtalen ble gjennomført ved hjelp av et samtaleoversettelsesprogram, og stemmen du hørte var syntetisert.";
            case "no": return "Hei, denne samtalen ble gjennomført ved hjelp av et samtaleoversettelsesprogram, og stemmen du hørte var syntetisert.";
            case "is": return "Halló, þetta símtal var framkvæmt með símtalaþýðingarforriti og röddin sem þú heyrðir var búin til.";
            case "id": return "Halo, panggilan ini dilakukan menggunakan aplikasi terjemahan panggilan, dan suara yang Anda dengar adalah suara sintesis.";
            case "ms": return "Halo, panggilan ini dijalankan menggunakan aplikasi terjemahan panggilan, dan suara yang anda dengar adalah suara terhasil.";
            case "hu": return "Üdvözlöm, ez a hívás egy hívásfordító alkalmazás segítségével történt, és a hallott hang szintetizált volt.";
            case "cs": return "Dobrý den, tento hovor byl proveden pomocí aplikace pro překlad hovorů a hlas, který jste slyšeli, byl syntetizován.";
            case "el": return "Γεια σας, αυτή η κλήση πραγματοποιήθηκε χρησιμοποιώντας μια εφαρμογή μετάφρασης κλήσεων και η φωνή που ακούσατε ήταν συντεθειμένη.";
            case "ro": return "Bună ziua, acest apel a fost efectuat folosind o aplicație de traducere a apelurilor, iar vocea pe care ați auzit-o a fost sintetizată.";
            case "sk": return "Dobrý deň, tento hovor bol uskutočnený pomocou aplikácie na preklad hovorov a hlas, ktorý ste počuli, bol syntetizovaný.";
            case "hr": return "Pozdrav, ovaj poziv je obavljen pomoću aplikacije za prevođenje poziva, a glas koji ste čuli bio je sintetiziran.";
            case "bs": return "Zdravo, ovaj poziv je obavljen pomoću aplikacije za prevođenje poziva, a glas koji ste čuli je sintetizovan.";
            case "bg": return "Здравейте, това обаждане беше проведено с приложение за превод на обаждания и гласът, който чухте, беше синтезиран.";
            case "lt": return "Sveiki, šis skambutis buvo atliktas naudojant skambučių vertimo programą, o jūsų girdimas balsas buvo susintetintas.";
            case "lv": return "Sveiki, šis zvans tika veikts, izmantojot zvanu tulkošanas lietojumprogrammu, un balss, ko dzirdējāt, tika sintezēta.";
            case "et": return "Tere, see kõne tehti kõnetõlke rakenduse abil ja hääl, mida kuulsite, oli sünteesitud.";
            case "sl": return "Pozdravljeni, ta klic je bil opravljen z uporabo aplikacije za prevajanje klicev in glas, ki ste ga slišali, je bil sintetiziran.";
            case "sq": return "Përshëndetje, kjo thirrje u krye duke përdorur një aplikacion për përkthimin e thirrjeve dhe zëri që dëgjuat ishte i sintetizuar.";
            case "sr": return "Здраво, овај позив је обављен помоћу апликације за превођење позива, а глас који сте чули је синтетизован.";
            case "mk": return "Здраво, овој повик беше направен со помош на апликација за превод на повици, а гласот што го слушнавте беше синтетизиран.";
            case "ur": return "ہیلو، یہ کال ایک کال ٹرانسلیشن ایپلیکیشن کا استعمال کرتے ہوئے کی گئی تھی، اور آپ نے جو آواز سنی تھی وہ سنتھیسائزڈ تھی۔";
            case "te": return "నమస్కారం, ఈ కాల్ కాల్ అనువాద అప్లికేషన్\u200cను ఉపయోగించి నిర్వహించబడింది మరియు మీరు విన్న వాయిస్ సింథసైజ్ చేయబడింది.";
            case "ta": return "வணக்கம், இந்த அழைப்பு ஒரு அழைப்பு மொழிபெயர்ப்பு பயன்பாட்டைப் பயன்படுத்தி நடத்தப்பட்டது, நீங்கள் கேட்ட குரல் தொகுக்கப்பட்டது.";
            case "mr": return "नमस्कार, हा कॉल कॉल भाषांतर अ\u200dॅप्लिकेशन वापरून केला गेला होता आणि तुम्ही ऐकलेला आवाज संश्लेषित होता.";
            case "ne": return "नमस्ते, यो कल कल अनुवाद अनुप्रयोग प्रयोग गरेर सञ्चालन गरिएको थियो, र तपाईंले सुन्नुभएको आवाज संश्लेषित थियो।";
            case "bn": return "হ্যালো, এই কলটি একটি কল অনুবাদ অ্যাপ্লিকেশন ব্যবহার করে পরিচালিত হয়েছে, এবং আপনি যে ভয়েস শুনেছেন তা সিন্থেসাইজড ছিল।";
            case "as": return "নমস্কাৰ, এই কলটো এটা কল অনুবাদ এপ্লিকেচন ব্যৱহাৰ কৰি কৰা হৈছিল, আৰু আপুনি শুনা মাতটো সংশ্লেষিত কৰা হৈছিল।";
            case "or": return "ନମସ୍କାର, ଏହି କଲ୍ ଏକ କଲ୍ ଅନୁବାଦ ପ୍ରୟୋଗ ବ୍ୟବହାର କରି କରାଯାଇଥିଲା ଏବଂ ଆପଣ ଶୁଣିଥିବା ସ୍ୱର ସିନ୍ଥେସାଇଜ୍ ହୋଇଥିଲା।";
            case "kn": return "ನಮಸ್ಕಾರ, ಈ ಕರೆಯನ್ನು ಕರೆ ಅನುವಾದ ಅಪ್ಲಿಕೇಶನ್ ಬಳಸಿ ಮಾಡಲಾಗಿದೆ ಮತ್ತು ನೀವು ಕೇಳಿದ ಧ್ವನಿಯನ್ನು ಸಂಶ್ಲೇಷಿಸಲಾಗಿದೆ.";
            case "ml": return "നമസ്കാരം, ഒരു കോൾ വിവർത്തന ആപ്ലിക്കേഷൻ ഉപയോഗിച്ചാണ് ഈ കോൾ നടത്തിയത്, നിങ്ങൾ കേട്ട ശബ്ദം സിന്തസൈസ് ചെയ്തതാണ്.";
            case "gu": return "નમસ્તે, આ કૉલ કૉલ અનુવાદ એપ્લિકેશનનો ઉપયોગ કરીને કરવામાં આવ્યો હતો, અને તમે જે અવાજ સાંભળ્યો હતો તે સંશ્લેષિત હતો.";
            case "pa": return "ਸਤਿ ਸ੍ਰੀ ਅਕਾਲ, ਇਹ ਕਾਲ ਇੱਕ ਕਾਲ ਅਨੁਵਾਦ ਐਪਲੀਕੇਸ਼ਨ ਦੀ ਵਰਤੋਂ ਕਰਕੇ ਕੀਤੀ ਗਈ ਸੀ, ਅਤੇ ਜੋ ਆਵਾਜ਼ ਤੁਸੀਂ ਸੁਣੀ ਸੀ ਉਹ ਸਿੰਥੇਸਾਈਜ਼ ਕੀਤੀ ਗਈ ਸੀ।";
            case "si": return "ආයුබෝවන්, මෙම ඇමතුම ඇමතුම් පරිවර්තන යෙදුමක් භාවිතයෙන් සිදු කරන ලද අතර, ඔබ ඇසූ හඬ සංස්ලේෂණය කරන ලදී.";
            case "af": return "Hallo, hierdie oproep is gemaak met behulp van 'n oproepvertalingsprogram, en die stem wat u gehoor het, is gesintetiseer.";
            case "am": return "ሰላም፣ ይህ ጥሪ የተካሄደው የጥሪ ትርጉም መተግበሪያን በመጠቀም ነው፣ እና የሰሙት ድምፅ የተዋሃደ ነው።";
            case "az": return "Salam, bu zəng zəng tərcüməsi tətbiqindən istifadə edilərək həyata keçirildi və eşitdiyiniz səs sintez edilmişdi.";
            case "hy": return "Բարև, այս զանգն իրականացվել է զանգերի թարգմանության հավելվածի միջոցով, և ձեր լսած ձայնը սինթեզված էր:";
            case "ka": return "გამარჯობა, ეს ზარი განხორციელდა ზარის თარგმნის აპლიკაციის გამოყენებით და ხმა, რომელიც მოისმინეთ, სინთეზირებული იყო.";
            case "kk": return "Сәлеметсіз бе, бұл қоңырау қоңырауды аудару қолданбасы арқылы жасалды және сіз естіген дауыс синтезделген.";
            case "mn": return "Сайн байна уу, энэ дуудлагыг дуудлага орчуулах програм ашиглан хийсэн бөгөөд таны сонссон дуу хоолойг нийлэгжүүлсэн болно.";
            case "uz": return "Salom, bu qo'ng'iroq qo'ng'iroqlarni tarjima qilish ilovasi yordamida amalga oshirildi va siz eshitgan ovoz sintez qilingan.";
            case "km": return "សួស្តី ការហៅទូរសព្ទនេះត្រូវបានធ្វើឡើងដោយប្រើកម្មវិធីបកប្រែការហៅទូរសព្ទ ហើយសំឡេងដែលអ្នកបានឮត្រូវបានសំយោគ។";
            case "lo": return "ສະບາຍດີ, ການໂທນີ້ແມ່ນດຳເນີນການໂດຍໃຊ້ແອັບພລິເຄຊັນແປພາສາການໂທ, ແລະສຽງທີ່ທ່ານໄດ້ຍິນແມ່ນສັງເຄາະ.";
            case "my": return "မင်္ဂလာပါ၊ ဤဖုန်းခေါ်ဆိုမှုကို ဖုန်းခေါ်ဆိုမှုဘာသာပြန်အက်ပ်လီကေးရှင်းကို အသုံးပြု၍ ပြုလုပ်ထားပြီး သင်ကြားခဲ့ရသည့်အသံကို ပေါင်းစပ်ထားသည်။";
            case "jv": return "Halo, telpon iki ditindakake nggunakake aplikasi terjemahan telpon, lan swara sing sampeyan krungu disintesis.";
            case "mt": return "Bongu, din is-sejħa saret bl-użu ta' applikazzjoni tat-traduzzjoni tas-sejħiet, u l-vuċi li smajt ġiet sintetizzata.";
            case "ps": return "سلام، دا اړیکه د تلیفون ژباړې غوښتنلیک په کارولو سره ترسره شوې، او هغه غږ چې تاسو یې اوریدلی ترکیب شوی و.";
            case "so": return "Fadlan ogow, wicitaankan waxaa la sameeyay iyadoo la adeegsanayo codsi turjumaad wicitaan ah, codka aad maqashayna wuxuu ahaa mid la isku daray.";
            case "ca": return "Hola, aquesta trucada s'ha realitzat mitjançant una aplicació de traducció de trucades i la veu que heu escoltat ha estat sintetitzada.";
            case "gl": return "Ola, esta chamada realizouse usando unha aplicación de tradución de chamadas e a voz que escoitou foi sintetizada.";
            case "ga": return "Dia duit, rinneadh an glao seo ag baint úsáide as feidhmchlár aistriúcháin glaonna, agus bhí an guth a chuala tú sintéiseithe.";
            case "eu": return "Kaixo, dei hau deiak itzultzeko aplikazio bat erabiliz egin da, eta entzun duzun ahotsa sintetizatu egin da.";
            case "cy": return "Helo, cynhaliwyd yr alwad hon gan ddefnyddio rhaglen cyfieithu galwadau, ac roedd y llais a glywsoch wedi'i syntheseiddio.";
            case "sw": return "Halo, simu hii ilifanyika kwa kutumia programu ya kutafsiri simu, na sauti uliyoisikia ilitengenezwa.";
            case "zu": return "Sawubona, lolu cingo lwenziwe kusetshenziswa uhlelo lokusebenza lokuhumusha izingcingo, futhi izwi olizwile lihlanganisiwe.";
            // The case label has three letters, so it matches only after getBaseLang has cut a tag
            // like 'fil-PH' at the hyphen.
            case "fil": return "Kumusta, ang tawag na ito ay isinagawa gamit ang isang application sa pagsasalin ng tawag, at ang boses na narinig mo ay na-synthesize.";
            // Reached for 'en', for null input by way of the 'en' mapping, and for every key
            // without a case, including leftovers such as 'tw'.
            default: return "Hello, this call was conducted using a call translation application, and the voice you heard was synthesized.";
        }
    }
    /**
     * Returns the label for the control that starts speaking, chosen by the same normalized key.
     * The case list follows its own order rather than the voice-tip method's, so a new language
     * must be added to each method separately. Any key missing here gets the English label without
     * warning.
     */
    public static String getClickToSpeakStr(String lang){
        String baseLang = getBaseLang(lang);
        switch (baseLang) {
            case "zh": return "点击说话";
            case "zh-tw": return "點擊說話";
            // 'yue' and 'wuu' reuse the simplified-Chinese label exactly, unlike the voice tip,
            // where 'yue' has its own sentence.
            case "yue": return "点击说话";
            case "wuu": return "点击说话";
            case "af": return "Klik om te praat";
            case "ar": return "انقر للتحدث";
            case "bg": return "Кликнете, за да говорите";
            case "bn": return "কথা বলতে ক্লিক করুন";
            case "ca": return "Feu clic per parlar";
            case "cs": return "Kliknutím mluvte";
            case "da": return "Klik for at tale";
            case "de": return "Klicken zum Sprechen";
            case "el": return "Κάντε κλικ για ομιλία";
            case "es": return "Toca para hablar";
            case "et": return "Rääkimiseks klõpsake";
            case "fi": return "Napsauta puhuaksesi";
            case "fr": return "Cliquez pour parler";
            case "hi": return "बोलने के लिए टैप करें";
            case "hr": return "Kliknite za govor";
            case "hu": return "Kattintson a beszédhez";
            case "id": return "Ketuk untuk bicara";
            case "it": return "Tocca per parlare";
            case "ja": return "タップして話す";
            case "jv": return "Klik kanggo ngomong";
            case "ko": return "눌러서 말하기";
            case "lt": return "Spustelėkite, kad kalbėtumėte";
            case "lv": return "Noklikšķiniet, lai runātu";
            case "nb": return "Klikk for å snakke";
            case "no": return "Klikk for å snakke";
            case "nl": return "Klik om te spreken";
            case "pl": return "Kliknij, aby mówić";
            case "pt": return "Toque para falar";
            case "ro": return "Atingeți pentru a vorbi";
            case "ru": return "Нажмите, чтобы говорить";
            case "sk": return "Kliknutím hovorte";
            case "sl": return "Kliknite za govor";
            case "sv": return "Klicka för att tala";
            case "th": return "แตะเพื่อพูด";
            case "tr": return "Konuşmak için dokun";
            case "vi": return "Nhấn để nói";
            case "uk": return "Натисніть, щоб говорити";
            case "ur": return "بولنے کے لیے کلک کریں";
            case "mr": return "बोलण्यासाठी क्लिक करा";
            case "ne": return "बोल्नको लागि क्लिक गर्नुहोस्";
            case "pa": return "ਬੋਲਣ ਲਈ ਕਲਿੱਕ ਕਰੋ";
            case "ml": return "സംസാരിക്കാൻ ക്ലിക്ക് ചെയ്യുക";
            case "te": return "మాట్లాడటానికి క్లిక్ చేయండి";
            case "ta": return "பேச கிளிக் செய்யவும்";
            case "kn": return "ಮಾತನಾಡಲು ಕ್ಲಿಕ್ ಮಾಡಿ";
            case "gu": return "બોલવા માટે ક્લિક કરો";
            case "si": return "කතා කිරීමට ක්ලික් කරන්න";
            case "bs": return "Kliknite da govorite";
            case "sr": return "Кликните да бисте говорили";
            case "mk": return "Кликнете за да зборувате";
            case "sq": return "Kliko për të folur";
            case "is": return "Smelltu til að tala";
            case "az": return "Danışmaq üçün klikləyin";
            case "ka": return "დააწკაპუნეთ სასაუბროდ";
            case "kk": return "Сөйлеу үшін басыңыз";
            case "mn": return "Ярихын тулд дарна уу";
            case "uz": return "Gapirish uchun bosing";
            case "hy": return "Սեղմեք խոսելու համար";
            case "am": return "ለመናገር ጠቅ ያድርጉ"; // Amharic
            case "sw": return "Bofya ili kuzungumza";
            case "so": return "Guji si aad u hadasho";
            case "ms": return "Ketik untuk bercakap";
            case "fil": return "I-click para magsalita"; // Filipino
            case "zu": return "Chofoza ukuze ukhulume"; // isiZulu
            case "fa": return "برای صحبت کلیک کنید";
            case "ps": return "د خبرو کولو لپاره کلیک وکړئ";
            case "he": return "לחץ כדי לדבר";
            case "mt": return "Ikklikkja biex titkellem"; // Maltese
            case "ga": return "Cliceáil chun labhairt";
            case "eu": return "Egin klik hitz egiteko";
            case "gl": return "Fai clic para falar";
            case "cy": return "Cliciwch i siarad";
            case "or": return "କହିବାକୁ କ୍ଲିକ୍ କରନ୍ତୁ";
            case "as": return "ক'বলৈ ক্লিক কৰক";
            case "my": return "စကားပြောရန် ကလစ်နှိပ်ပါ";
            case "km": return "ចុចដើម្បីនិយាយ"; // Khmer
            case "lo": return "ຄລິກເພື່ອເວົ້າ"; // Lao
            // This English label is used for 'en', for null input, and for any key not listed
            // above.
            default: return "Click to speak";
        }
    }

    /**
     * Pause counterpart of getClickToSpeakStr. It has the same case keys in the same order, so for
     * any tag the speak and pause labels come out in the same language, or both in English.
     */
    public static String getClickToPauseStr(String lang) {
        String baseLang = getBaseLang(lang);
        switch (baseLang) {
            case "zh": return "点击暂停";
            case "zh-tw": return "點擊暫停";
            // The Chinese dialect keys share the simplified label, matching the speak method.
            case "yue": return "点击暂停";
            case "wuu": return "点击暂停";
            case "af": return "Klik om te pouseer";
            case "ar": return "انقر للإيقاف المؤقت";
            case "bg": return "Кликнете за пауза";
            case "bn": return "পজ করতে ক্লিক করুন";
            case "ca": return "Feu clic per fer una pausa";
            case "cs": return "Kliknutím pozastavíte";
            case "da": return "Klik for at sætte på pause";
            case "de": return "Klicken zum Pausieren";
            case "el": return "Κάντε κλικ για παύση";
            case "es": return "Toca para pausar";
            case "et": return "Peatamiseks klõpsake";
            case "fi": return "Napsauta keskeyttääksesi";
            case "fr": return "Cliquez pour mettre en pause";
            case "hi": return "रोकने के लिए टैप करें";
            case "hr": return "Kliknite za pauzu";
            case "hu": return "Kattintson a szüneteltetéshez";
            case "id": return "Ketuk untuk jeda";
            case "it": return "Tocca per mettere in pausa";
            case "ja": return "タップして一時停止";
            case "jv": return "Klik kanggo ngaso";
            case "ko": return "눌러서 일시정지";
            case "lt": return "Spustelėkite, kad pristabdytumėte";
            case "lv": return "Noklikšķiniet, lai apturētu";
            case "nb": return "Klikk for å sette på pause";
            // As in the other string methods, 'no' repeats the 'nb' text.
            case "no": return "Klikk for å sette på pause";
            case "nl": return "Klik om te pauzeren";
            case "pl": return "Kliknij, aby wstrzymać";
            case "pt": return "Toque para pausar";
            case "ro": return "Atingeți pentru a întrerupe";
            case "ru": return "Нажмите для паузы";
            case "sk": return "Kliknutím pozastavíte";
            case "sl": return "Kliknite za premor";
            case "sv": return "Klicka för att pausa";
            case "th": return "แตะเพื่อหยุดชั่วคราว";
            case "tr": return "Duraklatmak için dokun";
            case "vi": return "Nhấn để tạm dừng";
            case "uk": return "Натисніть, щоб призупинити";
            case "ur": return "روکنے کے لیے کلک کریں";
            case "mr": return "पॉज करण्यासाठी क्लिक करा";
            case "ne": return "रोक्नको लागि क्लिक गर्नुहोस्";
            case "pa": return "ਰੋਕਣ ਲਈ ਕਲਿੱਕ ਕਰੋ";
            case "ml": return "താൽക്കാലികമായി നിർത്താൻ ക്ലിക്ക് ചെയ്യുക";
            case "te": return "పాజ్ చేయడానికి క్లిక్ చేయండి";
            case "ta": return "இடைநிறுத்த கிளிக் செய்யவும்";
            case "kn": return "ವಿರಾಮಗೊಳಿಸಲು ಕ್ಲಿಕ್ ಮಾಡಿ";
            case "gu": return "થોભાવવા માટે ક્લિક કરો";
            case "si": return "විරාම කිරීමට ක්ලික් කරන්න";
            case "bs": return "Kliknite za pauzu";
            case "sr": return "Кликните да бисте паузирали";
            case "mk": return "Кликнете за пауза";
            case "sq": return "Kliko për të pauzuar";
            case "is": return "Smelltu til að gera hlé";
            case "az": return "Fasilə vermək üçün klikləyin";
            case "ka": return "დააწკაპუნეთ პაუზისთვის";
            case "kk": return "Кідірту үшін басыңыз";
            case "mn": return "Түр зогсоохын тулд дарна уу";
            case "uz": return "To'xtatish uchun bosing";
            case "hy": return "Սեղմեք դադար տալու համար";
            case "am": return "ለአፍታ ለማቆም ጠቅ ያድርጉ"; // Amharic
            case "sw": return "Bofya ili kusitisha";
            case "so": return "Guji si aad u hakiso";
            case "ms": return "Ketik untuk jeda";
            case "fil": return "I-click para i-pause"; // Filipino
            case "zu": return "Chofoza ukuze ume kancane"; // isiZulu
            case "fa": return "برای مکث کلیک کنید";
            case "ps": return "د ځنډولو لپاره کلیک وکړئ";
            case "he": return "לחץ כדי להשהות";
            case "mt": return "Ikklikkja biex twaqqaf"; // Maltese
            case "ga": return "Cliceáil chun sos";
            case "eu": return "Egin klik pausatzeko";
            case "gl": return "Fai clic para pausar";
            case "cy": return "Cliciwch i oedi";
            case "or": return "ବିରାମ କରିବାକୁ କ୍ଲିକ୍ କରନ୍ତୁ";
            case "as": return "বিৰাম দিবলৈ ক্লিক কৰক";
            case "my": return "ခေတ္တရပ်ရန် ကလစ်နှိပ်ပါ";
            case "km": return "ចុចដើម្បីផ្អាក"; // Khmer
            case "lo": return "ຄລິກເພື່ອຢຸດຊົ່ວຄາວ"; // Lao
            // English fallback used for the same set of keys that get English from
            // getClickToSpeakStr.
            default: return "Click to pause";
        }
    }


    /**
     * Returns a display name for the tag's language. Unlike the other three methods, it has an
     * explicit 'en' case. Its default returns the caller's original tag, not the normalized key
     * and not an English word. For example, 'EN-us' gives 'English', while 'xx-YY' comes back as
     * 'xx-YY'. A null tag never reaches default, because getBaseLang turns it into 'en'.
     */
    public static String getLanguageName(String lang) {
        String baseLang = getBaseLang(lang);
        switch (baseLang) {
            // Only this method has an 'en' case. Without it, 'en' would fall to default and the
            // raw tag would be shown instead of a name.
            case "en": return "English";
            case "zh": return "中文";
            // Traditional-Chinese tags such as 'zh-hk' and 'zh-hant' get this name too, because
            // getBaseLang folds them into 'zh-tw'.
            case "zh-tw": return "繁體中文";
            case "de": return "Deutsch";
            case "fr": return "Français";
            case "ja": return "日本語";
            case "ru": return "Русский";
            case "es": return "Español";
            case "hi": return "हिन्दी";
            case "vi": return "Tiếng Việt";
            case "ko": return "한국어";
                case "ar": return "العربية";
case "bg": return "Български";
case "bn": return "বাংলা";
case "ca": return "Català";
case "cs": return "Čeština";
case "da": return "Dansk";
case "el": return "Ελληνικά";
case "fi": return "Suomi";
case "gu": return "ગુજરાતી";
case "hr": return "Hrvatski";
case "hu": return "Magyar";
case "id": return "Bahasa Indonesia";
case "it": return "Italiano";
case "kk": return "Қазақ";
case "km": return "ខ្មែរ";
case "kn": return "ಕನ್ನಡ";
case "lo": return "ລາວ"; // Lao
case "lt": return "Lietuvių";
case "lv": return "Latviešu";
case "mk": return "Македонски"; // Macedonian
case "ml": return "മലയാളം";
case "mn": return "Монгол"; // Mongolian
case "mr": return "मराठी";
// 'nb' and 'no' remain distinct keys, and unlike in the string methods they get different names
// here.
case "nb": return "Norsk bokmål";
case "nl": return "Nederlands";
case "no": return "Norsk";
case "pl": return "Polski";
case "pt": return "Português";
case "ro": return "Română";
case "sk": return "Slovenčina";
case "sl": return "Slovenščina";
case "so": return "Soomaali"; // Somali
case "sr": return "Српски";
case "sv": return "Svenska";
case "te": return "తెలుగు";
case "th": return "ไทย";
case "tr": return "Türkçe";
case "uk": return "Українська";
case "ur": return "اردو";

// These two names cover every tag getBaseLang folds into 'yue' or 'wuu', including 'cn_cantonese'
// and 'wuu-cn'.
case "yue": return "粤语";
case "wuu": return "吴语";

// Reached by 'fil' and by any tag that splits to it, such as 'fil-PH'.
case "fil": return "Filipino";
case "af": return "Afrikaans";
case "am": return "አማርኛ"; // Amharic
case "as": return "অসমীয়া"; // Assamese
case "az": return "Azərbaycan"; // Azerbaijani
case "bs": return "Bosanski"; // Bosnian
case "cy": return "Cymraeg"; // Welsh
case "et": return "Eesti"; // Estonian
case "eu": return "Euskara"; // Basque
case "fa": return "فارسی"; // Persian
case "ga": return "Gaeilge"; // Irish
case "gl": return "Galego"; // Galician
case "he": return "עברית"; // Hebrew
case "hy": return "Հայերեն"; // Armenian
case "is": return "Íslenska"; // Icelandic
case "jv": return "Basa Jawa"; // Javanese
case "ka": return "ქართული"; // Georgian
case "ms": return "Bahasa Melayu"; // Malay
case "mt": return "Malti"; // Maltese
case "my": return "မြန်မာ"; // Burmese
case "ne": return "नेपाली"; // Nepali
case "or": return "ଓଡ଼ିଆ"; // Odia
case "pa": return "ਪੰਜਾਬੀ"; // Punjabi
case "ps": return "پښتو"; // Pashto
case "si": return "සිංහල"; // Sinhala
case "sq": return "Shqip"; // Albanian
case "sw": return "Kiswahili"; // Swahili
case "ta": return "தமிழ்"; // Tamil
case "uz": return "Oʻzbek"; // Uzbek
case "zu": return "isiZulu"; // Zulu
            // Returns lang, not baseLang, so the caller's casing and region suffix are kept. For
            // example, 'TW' normalizes to 'tw', has no case, and is returned as 'TW'. An empty tag
            // comes back empty.
            default: return lang;
        }
    }



}
