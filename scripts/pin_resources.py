#!/usr/bin/env python3
"""Copies res/ to OUT and adds values/zz_public.xml, which pins every resource that res/ defines
to the id that R.java gives it (aapt would otherwise hand out ids of its own), and declares the
@+id/ ids of the layouts as values, since aapt only pins ids that values define.
Usage: pin_resources.py R.java RES OUT"""
import os, re, shutil, sys
from xml.etree import ElementTree

r_java, res, out = sys.argv[1:4]
ids, kind = {}, None
for line in open(r_java, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
    if m and kind != 'styleable':
        ids[(kind, m.group(1))] = m.group(2)

shutil.rmtree(out, ignore_errors=True)
shutil.copytree(res, out)
defined, layout_ids = {}, set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'drawable': 'drawable',
              'integer': 'integer', 'bool': 'bool'}
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if kind != 'values':
            defined[(kind, name.split('.')[0])] = name.split('.')[0]
            if name.endswith('.xml'):
                layout_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
            continue
        for el in ElementTree.parse(path).getroot().iter():
            name_attr = el.get('name')
            if not name_attr or ':' in name_attr:
                continue
            if el.tag == 'item' and el.get('type'):
                defined[(el.get('type'), name_attr)] = name_attr
            elif el.tag in ('enum', 'flag'):  # aapt makes an id of each
                defined[('id', name_attr)] = name_attr
            elif el.tag in VALUE_TAGS:
                defined[(VALUE_TAGS[el.tag], name_attr.replace('.', '_'))] = name_attr

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for name in sorted(layout_ids):
    if ('id', name) not in defined and ('id', name) in ids:
        lines.append(f'    <item type="id" name="{name}"/>')
        defined[('id', name)] = name
for (kind, name), res_name in sorted(defined.items()):
    if (kind, name) in ids:
        lines.append(f'    <public type="{kind}" name="{res_name}" id="{ids[(kind, name)]}"/>')
lines.append('</resources>')
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
open(os.path.join(out, 'values', 'zz_public.xml'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
