// Tapping a verse (onclick="selVers('test','<id>')") marks it and offers its actions; each action
// calls Lettura.WebAppInterface.showToast(button id, verse id, verse text, verse html).
var selezionato = null;

function selVers(tipo, id) {
    if (selezionato) selezionato.classList.remove('selezionato');
    selezionato = document.getElementById(id);
    selezionato.classList.add('selezionato');
    var azioni = document.getElementById('azioni');
    if (!azioni) {
        azioni = document.createElement('div');
        azioni.id = 'azioni';
        azioni.innerHTML = '<button id="btnCondividi">Condividi</button>' +
            '<button id="btnSegnalibro">Segnalibro</button><button id="btnNota">Nota</button>';
        azioni.onclick = function (e) {
            azioni.style.display = 'none';
            Android.showToast(e.target.id, selezionato.id, selezionato.textContent, selezionato.outerHTML);
        };
        document.body.appendChild(azioni);
    }
    azioni.style.top = (selezionato.offsetTop + selezionato.offsetHeight) + 'px';
    azioni.style.display = 'block';
}
