-- Stand-in for the company's SQL Server (reached through jTDS) under Robolectric/tests: a small
-- sample data set, loaded after schema.sql into the in-memory H2 database Driver.H2_URL.

-- The login that the app's connection settings use
INSERT INTO inicios_sesion (nombre, password) VALUES ('sa', 'sa');

-- Supervisors who log in to the app
INSERT INTO usuarios (usuario, nombre, password) VALUES
    (1001, 'María López', '1234'),
    (1002, 'Jorge Ramírez', 'abcd');

-- Operators who check in and out of a contract
INSERT INTO operadores (operador, nombre, password) VALUES
    (2001, 'Juan Pérez', '1111'),
    (2002, 'Ana García', '2222'),
    (2003, 'Luis Hernández', '3333');

INSERT INTO plantas (planta, nombre_planta) VALUES (1, 'Planta Norte');

INSERT INTO contratos (contrato, planta, nombre_cliente, nombre_responsable, fecha_inicio,
        estado_actual, descripcion_servicio, cantidades_flexibles) VALUES
    (5001, 1, 'Autopartes del Norte', 'Carlos Méndez', DATE '2024-03-01', 'Activo',
        'Inspección y retrabajo de soportes', FALSE),
    (5002, 1, 'Ensambles Industriales', 'Laura Torres', DATE '2024-05-15', 'En proceso',
        'Selección de piezas', TRUE);

INSERT INTO partes (contrato, parte, hoja, numero_parte, nombre_parte, descripcion_problema,
        cantidad_inventario) VALUES
    (5001, 1, 1, 'AP-1001', 'Soporte de motor', 'Rebaba en barrenos', 1500.00),
    (5001, 2, 1, 'AP-1002', 'Brida', 'Golpes en la orilla', 800.50),
    (5002, 3, 1, 'EI-2001', 'Carcasa', 'Rayones en la superficie', 2000.00),
    (5002, 4, 2, 'EI-2002', 'Tapa', 'Falta de pintura', 350.25);

INSERT INTO tipos_defecto (tipo_defecto, contrato, nombre_tipo, comentarios, ubicacion_url, activo) VALUES
    (1, 5001, 'Rebaba', 'Exceso de material en barrenos', '', TRUE),
    (2, 5001, 'Golpe', '', '', TRUE),
    (3, 5002, 'Rayón', 'Marcas visibles a 30 cm', '', TRUE),
    (4, 5002, 'Pintura faltante', '', '', TRUE),
    (5, 5002, 'Oxidación', 'Ya no se revisa', '', FALSE);

INSERT INTO defectos_parte (contrato, parte, tipo_defecto) VALUES
    (5001, 1, 1),
    (5001, 1, 2),
    (5001, 2, 2),
    (5002, 3, 3),
    (5002, 4, 3),
    (5002, 4, 4);

INSERT INTO datos_parte (contrato, parte, orden, nombre_dato, tipo, obligatorio) VALUES
    (5001, 1, 1, 'Número de caja', 'Número', TRUE),
    (5001, 1, 2, 'Observaciones', 'Carácter', FALSE),
    (5001, 1, 3, 'Fecha de producción', 'Fecha', TRUE),
    (5001, 1, 4, 'Pieza retrabajada', 'Lógico', FALSE),
    (5002, 3, 1, 'Turno', 'Carácter', TRUE),
    (5002, 3, 2, 'Piezas por caja', 'Número', FALSE);
