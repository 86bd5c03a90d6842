"""Writes src/main/assets/nf_config.txt from nf_config.json in the format ConfigReader.loadConfig
reads: the JSON in Base64, with one filler character put in at index 10 and one at the end."""
import base64
import json
import os

here = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(here, 'nf_config.json')) as f:
    text = json.dumps(json.load(f), separators=(',', ':'))
b64 = base64.b64encode(text.encode()).decode()
with open(os.path.join(here, '..', 'assets', 'nf_config.txt'), 'w') as f:
    f.write(b64[:10] + 'N' + b64[10:] + 'F')
