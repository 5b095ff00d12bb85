// Injected when the captcha page starts loading: keeps the page hidden until hide2.js has
// left only the reCAPTCHA on it.
(function () {
    var style = document.createElement('style');
    style.id = 'fsu-hide';
    style.innerHTML = 'body { visibility: hidden; }';
    document.getElementsByTagName('head').item(0).appendChild(style);
})();
