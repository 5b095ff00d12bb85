// Injected when the captcha page has loaded: shows only the reCAPTCHA, then hands its answer,
// with the message it is for, to the app's bridge (Android.setRecaptchaFromJS).
(function () {
    var widget = document.querySelector('.g-recaptcha');
    if (!widget) {
        return;
    }
    var body = document.body;
    for (var i = body.children.length - 1; i >= 0; i--) {
        if (!body.children[i].contains(widget)) {
            body.children[i].style.display = 'none';
        }
    }
    var hide = document.getElementById('fsu-hide');
    if (hide) {
        hide.parentNode.removeChild(hide);
    }
    console.log('captcha is LOADED!');
    var timer = setInterval(function () {
        var answer = window.grecaptcha ? window.grecaptcha.getResponse() : '';
        if (answer) {
            clearInterval(timer);
            Android.setRecaptchaFromJS(JSON.stringify({
                phone: window.fsuPhoneNumber,
                message: window.fsuMessage,
                phoneCode: window.phoneCode,
                recaptcha: answer
            }));
        }
    }, 500);
})();
